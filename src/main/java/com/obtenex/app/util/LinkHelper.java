/*
 * Static helpers that build Android Intents for the app's screens and start them from a Context or
 * Activity the caller passes in. Many screens come as a pair of methods: a get...Intent builder
 * that fills the extras and often adds FLAG_ACTIVITY_NEW_TASK, and a show...Task wrapper that only
 * calls startActivity on the result. Many list, order and news pages open inside
 * FragmentBackActivity. There a FragmentBackPage value under BUNDLE_KEY_PAGE picks the page, and
 * an optional Bundle under BUNDLE_KEY_ARGS carries its parameters. Topic detail screens are picked
 * from the topic type, web pages open in WebActivity with query strings built from maps, and some
 * chat overloads open ChatRoomActivity only after a profile lookup succeeds.
 */
package com.obtenex.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.core.action.ActionTag;
import com.android.core.constant.CorePreferences;
import com.android.core.photoselector.model.PhotoModel;
import com.android.core.photoselector.ui.PhotoPreviewActivity;
import com.android.core.util.ActivityUtil;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Beauty;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.bean.Group;
import com.obtenex.app.bean.Navigate;
import com.obtenex.app.bean.Order;
import com.obtenex.app.bean.SearchBean;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.User;
import com.obtenex.app.ui.FragmentBackActivity;
import com.obtenex.app.ui.MainActivity;
import com.obtenex.app.ui.PublishBackActivity;
import com.obtenex.app.ui.auction.AuctionDepositActivity;
import com.obtenex.app.ui.beauty.BeautyActivity;
import com.obtenex.app.ui.beauty.BeautyDetailActivity;
import com.obtenex.app.ui.chat.ChatRoomActivity;
import com.obtenex.app.ui.order.OrderConfirmActivity;
import com.obtenex.app.ui.order.OrderRateActivity;
import com.obtenex.app.ui.other.AboutActivity;
import com.obtenex.app.ui.other.CityActivity;
import com.obtenex.app.ui.other.ScannerActivity;
import com.obtenex.app.ui.other.SearchActivity;
import com.obtenex.app.ui.other.SearchOrderActivity;
import com.obtenex.app.ui.other.SearchTopicActivity;
import com.obtenex.app.ui.other.SearchTradeActivity;
import com.obtenex.app.ui.other.SettingActivity;
import com.obtenex.app.ui.other.ShareWebActivity;
import com.obtenex.app.ui.other.WebActivity;
import com.obtenex.app.ui.topic.AuctionDetailActivity;
import com.obtenex.app.ui.topic.BidLogActivity;
import com.obtenex.app.ui.topic.BuyDetailActivity;
import com.obtenex.app.ui.topic.TopicDetailActivity;
import com.obtenex.app.ui.topic.TopTopicActivity;
import com.obtenex.app.ui.topic.TopicListActivity;
import com.obtenex.app.ui.topic.TopicVoteActivity;
import com.obtenex.app.ui.topic.TradeDetailActivity;
import com.obtenex.app.ui.user.AddCertifyActivity;
import com.obtenex.app.ui.user.BlackListActivity;
import com.obtenex.app.ui.user.ChangePwdActivity;
import com.obtenex.app.ui.user.FansActivity;
import com.obtenex.app.ui.user.FollowActivity;
import com.obtenex.app.ui.user.ForgetPwdActivity;
import com.obtenex.app.ui.user.LoginActivity;
import com.obtenex.app.ui.user.MyCertifyActivity;
import com.obtenex.app.ui.user.MyOrderActivity;
import com.obtenex.app.ui.user.RegisterActivity;
import com.obtenex.app.ui.user.TopUserActivity;
import com.obtenex.app.ui.user.UserCertifyActivity;
import com.obtenex.app.ui.user.UserFeedActivity;
import com.obtenex.app.ui.user.UserHelpActivity;
import com.obtenex.app.ui.user.UserInfoActivity;
import com.obtenex.app.ui.user.UserPhoneBindActivity;
import com.obtenex.app.ui.user.UserProfileActivity;
import com.obtenex.app.ui.user.UserPurseActivity;
import com.obtenex.timchat.model.FriendProfile;
import com.obtenex.timchat.model.FriendshipInfo;
import com.tencent.TIMConversationType;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.util.IntentUtils;
import com.dorvavia.util.LogUtils;
import com.dorvavia.util.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static methods and no fields, so nothing is shared between calls. Each Intent is built
 * inside the call that uses or returns it.
 */
public class LinkHelper {

	/**
	 * 显示主页
	 */
	public static void showHome(Activity activity) {
		// Starting MainActivity and then finishing the caller takes the caller off the back stack,
		// so back from the home screen does not return to it.
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
	
	public static void showHome(Activity activity,boolean isCache) {
		Intent intent = new Intent(activity, MainActivity.class);
		// Same as showHome(Activity), but it also sends is_cache. The boolean is always put, so
		// false arrives as an explicit value, not a missing key.
		intent.putExtra("is_cache",isCache);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * 显示二维码扫描
	 */
	public static void showScanner(Activity context, String input_id,
			int requestCode) {
		// The scan result comes back to this activity's onActivityResult under requestCode.
		// input_id is passed to ScannerActivity unchanged.
		Intent intent = new Intent(context, ScannerActivity.class);
		intent.putExtra("input_id", input_id);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 显示用户登录，如果requestCode>0，则有返回
	 */
	public static void showUserLogin(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, LoginActivity.class);
		// Only a positive requestCode asks for a result. showUserLogin(a, 1) ends in
		// startActivityForResult with code 1, while 0 or a negative value starts the login screen
		// with nothing returned.
		if (requestCode > 0) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
	}

	/**
	 * 刷新用户信息
	 */
	public static void refreshUserInfo(Activity activity) {
		Intent intent;
		// Nothing is started here. The broadcast carries only this action string and no user data,
		// so it reaches whatever receivers are registered for that action.
		intent = new Intent("com.obtenex.app.action.MY_REFRESH");
		activity.sendBroadcast(intent);
	}

	public static void showUserRegister(Context context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}
	
	/** 显示绑定手机页面*/
	public static void showUserPhoneBind(Context context, User user) {
		// user must be non-null. getNickname is called for the debug line before the Intent is
		// built, so a null user throws before anything starts.
		CorePreferences.DEBUG("showSocialReg:user"+user.getNickname());
		Intent intent = new Intent(context, UserPhoneBindActivity.class);
		// The whole User object goes under "user", which needs User to be Serializable or
		// Parcelable for putExtra to accept it.
		intent.putExtra("user", user);
		context.startActivity(intent);
	}

	public static void showUserForgetPwd(Context context) {
		Intent intent = new Intent(context, ForgetPwdActivity.class);
		context.startActivity(intent);
	}

	public static void showUserChangePwd(Context context) {
		Intent intent = new Intent(context, ChangePwdActivity.class);
		context.startActivity(intent);
	}

	/**显示图片查看器 */
	public static void showPhotoAlbum(Context context, int position,List<String> avatars) {
		Bundle data = new Bundle();
		// position is the index in the converted list where the previewer opens. It is not checked
		// against the list size here.
		data.putInt("position", position);
		// CommonUtil.conventPhotos turns the URL strings into the list stored under "photos", the
		// same key showBigPhoto fills.
		data.putSerializable("photos",CommonUtil.conventPhotos(avatars));
		IntentUtils.launchActivity(context, PhotoPreviewActivity.class,data);
	}
	
	/**显示图片查看器 */
	public static void showBigPhoto(Context context, String img,String thumb) {
		Bundle data = new Bundle();
		ArrayList<PhotoModel> list = new ArrayList<PhotoModel>();
		// One PhotoModel holds both sizes: img becomes the original path and thumb becomes the
		// url. Position 0 points at this single entry.
		PhotoModel pm = new PhotoModel();
		pm.setOriginalPath(img);
		pm.setUrl(thumb);
		list.add(pm);
		data.putInt("position", 0);
		data.putSerializable("photos",list);
		IntentUtils.launchActivity(context, PhotoPreviewActivity.class,data);
	}


	/**显示内容页面 */
	public static Intent getFragmentBackIntent(Context context,FragmentBackPage page) {
		// Delegates with showClose false, so BUNDLE_KEY_CLOSE is still sent, but as false.
		return getFragmentBackIntent(context, page,false);
	}
	
	/**显示内容页面 */
	public static Intent getFragmentBackIntent(Context context,FragmentBackPage page,boolean showClose) {
		Intent intentHome = new Intent(context, FragmentBackActivity.class);
		// The enum is sent as page.getValue() under BUNDLE_KEY_PAGE, the key that every
		// FragmentBackActivity launch in this class uses.
		intentHome.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		intentHome.putExtra("BUNDLE_KEY_CLOSE", showClose);
		return intentHome;
	}

	public static Intent getFragmentBackIntent(Context context,FragmentBackPage page, Bundle args) {
		Intent intent = new Intent(context, FragmentBackActivity.class);
		intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		// args is nested as one Bundle under BUNDLE_KEY_ARGS, not merged into the Intent's own
		// extras.
		intent.putExtra("BUNDLE_KEY_ARGS", args);
		// Unlike showFragmentBack with args, this builder adds FLAG_ACTIVITY_NEW_TASK, so the
		// Intent it returns can be started from a Context that is not an Activity. Most of the
		// list and order builders below go through it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/** 显示内容页面 */
	public static void showFragmentBack(Context context,FragmentBackPage page, Bundle args) {
		Intent intent = new Intent(context, FragmentBackActivity.class);
		intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		intent.putExtra("BUNDLE_KEY_ARGS", args);
		// No NEW_TASK flag is added here, so context should be an Activity. Use
		// getFragmentBackIntent(context, page, args) for other contexts.
		context.startActivity(intent);
	}

	/** 显示内容页面 */
	public static void showFragmentBack(Context context,FragmentBackPage page) {
		Intent intent = new Intent(context, FragmentBackActivity.class);
		// Without BUNDLE_KEY_ARGS the page opens with no parameters. showBeauty and showUserFav
		// call this form.
		intent.putExtra("BUNDLE_KEY_PAGE",page.getValue());
		context.startActivity(intent);
	}

	/** 发布内容页面 */
	public static void showPublishFragment(Context context,FragmentBackPage page) {
		// Publishing pages use PublishBackActivity instead of FragmentBackActivity, with the same
		// BUNDLE_KEY_PAGE and BUNDLE_KEY_ARGS keys.
		Intent intent = new Intent(context, PublishBackActivity.class);
		intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		context.startActivity(intent);
	}

	/** 显示内容页面 */
	public static void showTopicEditFragment(Context context,FragmentBackPage page, Bundle args) {
		Intent intent = new Intent(context, PublishBackActivity.class);
		intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		intent.putExtra("BUNDLE_KEY_ARGS", args);
		context.startActivity(intent);
	}

	/** 显示帖子详情 */
	public static void showTopicDetail(Context context, Topic topic, boolean showKeyboard) {
		Intent intent = null;
		// Type 3 goes to AuctionDetailActivity, 5 to TradeDetailActivity, 6 to BuyDetailActivity,
		// and any other value to TopicDetailActivity. For example, a topic of type 5 opens
		// TradeDetailActivity carrying the full topic. The same mapping is written out again in
		// the other showTopicDetail overloads, so a new type has to be added to each.
		if (topic.getType() == 3) {
			intent = new Intent(context, AuctionDetailActivity.class);
		} else if (topic.getType() == 5) { // 二手详情
			intent = new Intent(context, TradeDetailActivity.class);
		} else if (topic.getType() == 6) { // 求购详情
			intent = new Intent(context, BuyDetailActivity.class);
		} else {
			intent = new Intent(context, TopicDetailActivity.class);
		}
		
		intent.putExtra("topic", topic);
		// is_comment carries showKeyboard to the detail screen. It is always put, so false is sent
		// explicitly.
		intent.putExtra("is_comment", showKeyboard);
		context.startActivity(intent);
	}
	
	/**
	 * Same routing as the showKeyboard overload, but it sends only the topic and no is_comment
	 * extra.
	 */
	public static void showTopicDetail(Context context, Topic topic) {
		Intent intent = null;
		if (topic.getType() == 3) {
			intent = new Intent(context, AuctionDetailActivity.class);
		} else if (topic.getType() == 5) { // 二手详情
			intent = new Intent(context, TradeDetailActivity.class);
		} else if (topic.getType() == 6) { // 求购详情
			intent = new Intent(context, BuyDetailActivity.class);
		} else {
			intent = new Intent(context, TopicDetailActivity.class);
		}
		
		intent.putExtra("topic", topic);
		context.startActivity(intent);
	}
	
	public static void showTopicDetail(Context context, Topic topic, int position) {
		Intent intent = null;
		if (topic.getType() == 3) {
			intent = new Intent(context, AuctionDetailActivity.class);
		} else if (topic.getType() == 5) { // 二手详情
			intent = new Intent(context, TradeDetailActivity.class);
		} else if (topic.getType() == 6) { // 求购详情
			intent = new Intent(context, BuyDetailActivity.class);
		} else {
			intent = new Intent(context, TopicDetailActivity.class);
		}
		
		intent.putExtra("topic", topic);
		// position is sent unchanged next to the topic object for the detail screen.
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	/**
	 * 显示求购详情
	 * 
	 * @param context
	 * @param tid
	 */
	public static void showBuyDetail(Context context, String tid, int position) {
		// Goes straight to BuyDetailActivity with the id and position, without the type check the
		// Topic overloads make.
		Intent intent = new Intent(context, BuyDetailActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	/** 显示拍卖详情
	 * @param context
	 * @param tid
	 */
	public static void showAuctionDetail(Context context, String tid) {
		// Same as passing isShare false, which adds no is_share extra at all.
		showAuctionDetail(context, tid, false);
	}
	
	/**
	 * 显示拍卖详情
	 */
	public static void showAuctionDetail(Context context, String tid, int type) {
		// This int overload always sends type. The boolean overload below sends is_share only when
		// it is true.
		Intent intent = new Intent(context, AuctionDetailActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**
	 * @param context
	 * @param tid
	 * @param isShare
	 */
	public static void showAuctionDetail(Context context, String tid, boolean isShare) {
		Intent intent = new Intent(context, AuctionDetailActivity.class);
		intent.putExtra("tid", tid);
		// is_share is written only for true, so the detail screen sees either true or a missing
		// key, never false.
		if (isShare) {
			intent.putExtra("is_share", isShare);
		}
		context.startActivity(intent);
	}

	public static void showBuyDetail(Context context, String tid) {
		Intent intent = new Intent(context, BuyDetailActivity.class);
		intent.putExtra("tid", tid);
		context.startActivity(intent);
	}

	public static void showTradeDetail(Context context, String tid) {
		Intent intent = new Intent(context, TradeDetailActivity.class);
		intent.putExtra("tid", tid);
		context.startActivity(intent);
	}

	/**
	 * 显示二手详情
	 */
	public static void showTradeDetail(Context context, String tid, int type) {
		Intent intent = new Intent(context, TradeDetailActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	public static void showTopicDetail(Context context, String tid, int type) {
		Intent intent = null;
		// Same type-to-screen routing as the Topic overloads, applied to a bare id. For example,
		// showTopicDetail(ctx, "42", 6) opens BuyDetailActivity with tid "42".
		if (type == 3) {
			intent = new Intent(context, AuctionDetailActivity.class);
		} else if (type == 5) { // 二手详情
			intent = new Intent(context, TradeDetailActivity.class);
		} else if (type == 6) { // 求购详情
			intent = new Intent(context, BuyDetailActivity.class);
		} else {
			intent = new Intent(context, TopicDetailActivity.class);
		}
		intent.putExtra("tid", tid);
		context.startActivity(intent);
	}

	public static void showTopicDetail(Context context, String tid) {
		// With no type given, the id always opens the generic TopicDetailActivity, whatever kind
		// of topic it is.
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("tid", tid);
		context.startActivity(intent);
	}

	public static void showBeautyDetail(Context context, Beauty beauty) {
		Intent intent = new Intent(context, BeautyDetailActivity.class);
		// The Beauty object goes under "beauty". The id-based builder getBeautyDetailIntent uses
		// the "bid" key instead.
		intent.putExtra("beauty", beauty);
		context.startActivity(intent);
	}

	public static void showBeautyDetail(Context context, Beauty beauty,
			int position) {
		Intent intent = new Intent(context, BeautyDetailActivity.class);
		intent.putExtra("beauty", beauty);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	/**
	 * 显示Beauty详情
	 */
	public static void showBeautyDetail(Context context, Beauty beauty,
			boolean showKeyboard) {
		Intent intent = new Intent(context, BeautyDetailActivity.class);
		intent.putExtra("beauty", beauty);
		// is_comment is the same key the topic overloads use for the showKeyboard flag.
		intent.putExtra("is_comment", showKeyboard);
		context.startActivity(intent);
	}

	public static void showAuctionDeposit(Context context, String id) {
		Intent intent = new Intent(context, AuctionDepositActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	/**
	 * 交易确认
	 * 
	 * @param context
	 * @param id
	 */
	public static void showOrderConfirm(Context context, String id) {
		Intent intent = new Intent(context, OrderConfirmActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	/**
	 * 评价
	 */
	public static void showOrderRate(Context context, String id, int type) {
		// type is sent unchanged together with the order id.
		Intent intent = new Intent(context, OrderRateActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**获取订单详情页面  */
	public static Intent getOrderDetailIntent(Context context, String id, int type) {
		// Order details are a FragmentBackActivity page, with id and type in the args bundle under
		// BUNDLE_KEY_ARGS. No NEW_TASK flag is set, unlike the builders that call
		// getFragmentBackIntent with args.
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putInt("type", type);
		Intent intent = new Intent(context, FragmentBackActivity.class);
		intent.putExtra("BUNDLE_KEY_PAGE", FragmentBackPage.ORDER_DETAL.getValue());
		intent.putExtra("BUNDLE_KEY_ARGS", bundle);
		return intent;
	}

	/** 显示订单详情页面  */
	public static void showOrderDetail(Context context, String id, int type) {
		Intent intent = getOrderDetailIntent(context, id, type);
		context.startActivity(intent);
	}

	/**可以打开intent时候，显示订单页面 */
	public static void showOrderDetailTask(Context context, String id) {
		// Fixes type to 1. getOrderDetailIntent adds no NEW_TASK flag, so context here should
		// still be an Activity.
		Intent intent = getOrderDetailIntent(context, id,1);
		context.startActivity(intent);
	}
	
	
	public static Intent getTopicListIntent(Context context, String gid) {
		Bundle bundle = new Bundle();
		// TOPIC_LIST receives gid and type 1, and through getFragmentBackIntent with args it also
		// gets the NEW_TASK flag.
		bundle.putString("gid", gid);
		bundle.putInt("type", 1);
		return LinkHelper.getFragmentBackIntent(context, FragmentBackPage.TOPIC_LIST, bundle);
	}
	
	/**可以打开intent时候，显示帖子页面 */
	public static void showTopicListTask(Context context, String gid) {
		Intent intent = getTopicListIntent(context, gid);
		context.startActivity(intent);
	}
	
	public static Intent getAuctionListIntent(Context context, String cid) {
		Bundle bundle = new Bundle();
		bundle.putString("cid", cid);
		bundle.putInt("type", 3);
		return LinkHelper.getFragmentBackIntent(context, FragmentBackPage.AUCTION_LIST, bundle);
	}
	/**拍卖查询结果页面  */
	public static Intent getAuctionListIntent(Context context, String cid,String keyword) {
		Bundle bundle = new Bundle();
		// Empty or null cid and keyword are left out of the bundle instead of being stored as
		// empty strings, and type 3 is always set. For cid "" and keyword "lamp", the bundle holds
		// only keyword and type.
		if(!TextUtils.isEmpty(cid))
		bundle.putString("cid",cid);
		if(!TextUtils.isEmpty(keyword))
			bundle.putString("keyword", keyword);
		bundle.putInt("type", 3);
		return LinkHelper.getFragmentBackIntent(context, FragmentBackPage.AUCTION_LIST_SEARCH, bundle);
	}
	
	public static Intent getTradeListIntent(Context context, String cid) {
		// Passes an empty keyword, which the three-argument version drops, so the bundle holds at
		// most cid and type 5.
		return getTradeListIntent(context, cid, "");
	}
	
	/** 二手查询结果页面 */
	public static Intent getTradeListIntent(Context context, String cid, String keyword) {
		Bundle bundle = new Bundle();
		if(!TextUtils.isEmpty(cid))
		bundle.putString("cid", cid);
		if(!TextUtils.isEmpty(keyword))
			bundle.putString("keyword", keyword);
		// Both trade overloads open TRADE_LIST and differ only in whether keyword is present.
		// Auctions with a keyword switch to AUCTION_LIST_SEARCH instead.
		bundle.putInt("type", 5);
		return LinkHelper.getFragmentBackIntent(context, FragmentBackPage.TRADE_LIST, bundle);
	}
	
	public static Intent getBuyListIntent(Context context, String gid) {
		// BUY_LIST receives gid and type 6 and the NEW_TASK flag.
		Bundle bundle = new Bundle();
		bundle.putString("gid", gid);
		bundle.putInt("type", 6);
		return LinkHelper.getFragmentBackIntent(context, FragmentBackPage.BUY_LIST, bundle);
	}
	
	public static Intent getMyCommentListIntent(Context context) {
		// Uses the showClose overload with true and no args. That form adds no NEW_TASK flag.
		return LinkHelper.getFragmentBackIntent(context, FragmentBackPage.MYCOMMENT_LIST, true);
	}
	
	/**显示拍卖列表页面 */
	public static void showAuctionListTask(Context context, String cid) {
		Intent intent = getAuctionListIntent(context, cid);
		context.startActivity(intent);
	}
	
	/**显示拍卖查询页面 */
	public static void showAuctionListTask(Context context, String cid,String keyword) {
		Intent intent = getAuctionListIntent(context, cid,keyword);
		context.startActivity(intent);
	}

	/**显示二手列表页面 */
	public static void showTradeListTask(Context context, String gid) {
		// The gid argument is passed as cid, so it ends up under the "cid" key of TRADE_LIST.
		Intent intent = getTradeListIntent(context, gid);
		context.startActivity(intent);
	}
	
	/**显示二手查询页面 */
	public static void showTradeListTask(Context context, String cid,String keyword) {
		Intent intent = getTradeListIntent(context, cid, keyword);
		context.startActivity(intent);
	}
	
	/**显示求购列表页面 */
	public static void showBuyListTask(Context context, String gid) {
		Intent intent = getBuyListIntent(context, gid);
		context.startActivity(intent);
	}
	
	/**显示我的留言页面 */
	public static void showMyCommentListTask(Context context) {
		Intent intent = getMyCommentListIntent(context);
		context.startActivity(intent);
	}

	public static Intent getNewsListIntent(Context context, String gid) {
		Bundle bundle = new Bundle();
		// NEWS_LIST gets only gid, with no type entry.
		bundle.putString("gid", gid);
		return LinkHelper.getFragmentBackIntent(context, FragmentBackPage.NEWS_LIST, bundle);
	}
	
	/**显示新闻列表页面 */
	public static void showNewsListTask(Context context, String gid) {
		Intent intent = getNewsListIntent(context, gid);
		context.startActivity(intent);
	}

	public static Intent getBeautyListIntent(Context context, String gid) {
		// BeautyActivity is started directly rather than as a FragmentBackActivity page. NEW_TASK
		// lets the returned Intent be started from a Context that is not an Activity.
		Intent intent = new Intent(context, BeautyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	/**显示炫美列表页面 */
	public static void showBeautyListTask(Context context, String gid) {
		Intent intent = getBeautyListIntent(context, gid);
		context.startActivity(intent);
	}

	// 帖子详情
	public static Intent getTopicDetailIntent(Context context, String tid) {
		// Each get...DetailIntent builder here adds FLAG_ACTIVITY_NEW_TASK, which Android requires
		// when startActivity is called on a Context that is not an Activity. The matching
		// show...Task methods only start what the builders return.
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("tid", tid);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	public static void showTopicDetailTask(Context context, String tid) {
		Intent intent = getTopicDetailIntent(context, tid);
		context.startActivity(intent);
	}

	//拍卖详情
	public static Intent getAuctionDetailIntent(Context context, String tid) {
		Intent intent = new Intent(context, AuctionDetailActivity.class);
		intent.putExtra("tid", tid);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	//拍卖详情
	public static Intent getAuctionDetailIntent(Context context, String tid,int type) {
		// Adds type to the auction detail extras. The one-argument builder leaves it out.
		Intent intent = new Intent(context, AuctionDetailActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("type", type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	//求购详情
	public static Intent getBuyDetailIntent(Context context, String tid) {
		Intent intent = new Intent(context, BuyDetailActivity.class);
		intent.putExtra("tid", tid);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	//二手详情
	public static Intent getTradeDetailIntent(Context context, String tid) {
		Intent intent = new Intent(context, TradeDetailActivity.class);
		intent.putExtra("tid", tid);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	//二手详情
	public static Intent getTradeDetailIntent(Context context, String tid, int type) {
		Intent intent = new Intent(context, TradeDetailActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("type", type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**显示拍卖详情 */
	public static void showAuctionDetailTask(Context context, String tid) {
		Intent intent = getAuctionDetailIntent(context, tid);
		context.startActivity(intent);
	}
	/**显示拍卖详情 */
	public static void showAuctionDetailTask(Context context, String tid,int type) {
		Intent intent = getAuctionDetailIntent(context, tid,type);
		context.startActivity(intent);
	}

	/**显示求购详情*/
	public static void showBuyDetailTask(Context context, String tid) {
		Intent intent = getBuyDetailIntent(context, tid);
		context.startActivity(intent);
	}

	/**显示二手详情 */
	public static void showTradeDetailTask(Context context, String tid) {
		Intent intent = getTradeDetailIntent(context, tid);
		context.startActivity(intent);
	}
	
	/**显示二手详情 */
	public static void showTradeDetailTask(Context context, String tid, int type) {
		Intent intent = getTradeDetailIntent(context, tid, type);
		context.startActivity(intent);
	}
	
	/**获取用户资料页 */
	public static Intent getUserDetailIntent(Context context, String id) {
		// The profile builder uses the "uid" key, the same key showUserMain uses when it opens
		// another user's profile.
		Intent intent = new Intent(context, UserProfileActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("uid", id);
		return intent;
	}

	public static void showUserDetailTask(Context context, String id) {
		Intent intent = getUserDetailIntent(context, id);
		context.startActivity(intent);
	}

	public static Intent getNewsDetailIntent(Context context, String id) {
		Bundle bundle = new Bundle();
		bundle.putString("tid", id);
		Intent intent = new Intent(context, FragmentBackActivity.class);
		intent.putExtra("BUNDLE_KEY_PAGE",FragmentBackPage.NEWS_DETAL.getValue());
		intent.putExtra("BUNDLE_KEY_ARGS", bundle);
		// setFlags replaces any earlier flags instead of adding to them. The Intent ends up with
		// exactly NEW_TASK and EXCLUDE_FROM_RECENTS, so this news page starts in a new task and
		// stays out of the recent-apps list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		return intent;
	}

	/**显示卖家订单页面 */
	public static Intent getMySellOrderIntent(Context context) {
		Bundle bundle = new Bundle();
		// Seller orders are MYSELL_PAGE with type 2. The buyer builders use MYBUY_PAGE with type
		// 1.
		bundle.putInt("type", 2);
		return LinkHelper.getFragmentBackIntent(context, FragmentBackPage.MYSELL_PAGE, bundle);
	}

	/**
	 * 显示卖家订单页面
	 * @param flag 6 按 4 处理
	 * @return
	 */
	public static Intent getMySellOrderIntent(Context context, int flag) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		// A flag of 6 is stored as 4, and every other value passes through: flag 6 stores 4, flag
		// 2 stores 2. The buyer overload and showMySellOrder do not remap.
		bundle.putInt("flag", flag==6? 4 :flag);
		return LinkHelper.getFragmentBackIntent(context, FragmentBackPage.MYSELL_PAGE, bundle);
	}
	
	/**显示买家订单页面 */
	public static Intent getMyBuyOrderIntent(Context context) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		return LinkHelper.getFragmentBackIntent(context, FragmentBackPage.MYBUY_PAGE, bundle);
	}

	/**
	 * 显示买家订单页面
	 * 
	 * @param context
	 * @param flag
	 * @return
	 */
	public static Intent getMyBuyOrderIntent(Context context, int flag) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putInt("flag", flag);
		return LinkHelper.getFragmentBackIntent(context, FragmentBackPage.MYBUY_PAGE, bundle);
	}
	
	/**显示买家订单  */
	public static void showMyBuyOrder(Context context, int flag) {
		// Same bundle as getMyBuyOrderIntent(context, flag), but started through showFragmentBack,
		// so no NEW_TASK flag is added.
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putInt("flag", flag);
		LinkHelper.showFragmentBack(context, FragmentBackPage.MYBUY_PAGE, bundle);
	}
	
	/**显示卖家订单  */
	public static void showMySellOrder(Context context, int flag) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		// Unlike getMySellOrderIntent(context, flag), the flag is stored as given here, so 6 stays
		// 6.
		bundle.putInt("flag", flag);
		LinkHelper.showFragmentBack(context, FragmentBackPage.MYSELL_PAGE, bundle);
	}

	/**显示我的关注页面 */
	public static void showMyFollow(Context context, String uid) {
		Bundle bundle = new Bundle();
		// Opens MYFOLLOW_LIST inside FragmentBackActivity. This is a separate route from
		// showUserFollow, which opens FollowActivity.
		bundle.putString("uid", uid);
		LinkHelper.showFragmentBack(context, FragmentBackPage.MYFOLLOW_LIST, bundle);
	}

	public static void getMySellOrderTask(Context context) {
		Intent intent = getMySellOrderIntent(context);
		context.startActivity(intent);
	}

	public static void getMySellOrderTask(Context context, String flagStr) {
		// An empty or null flagStr falls back to 1. Otherwise the text is parsed, so "6" becomes 6
		// and then 4 after the remap. A non-numeric string throws NumberFormatException before
		// anything starts.
		int flag = 1;
		if (!TextUtils.isEmpty(flagStr)) {
			flag = Integer.parseInt(flagStr);
		}
		Intent intent = getMySellOrderIntent(context, flag);
		context.startActivity(intent);
	}

	public static void getMyBuyOrderTask(Context context) {
		Intent intent = getMyBuyOrderIntent(context);
		context.startActivity(intent);
	}

	public static void getMyBuyOrderTask(Context context, String flagStr) {
		// Parsing works as in the seller version: empty gives 1, "3" gives 3, and non-numeric text
		// throws NumberFormatException. No remap of 6 follows.
		int flag = 1;
		if (!TextUtils.isEmpty(flagStr)) {
			flag = Integer.parseInt(flagStr);
		}
		Intent intent = getMyBuyOrderIntent(context, flag);
		context.startActivity(intent);
	}

	/**显示新闻详情页面 */
	public static void showNewsDetailTask(Context context, String tid) {
		Intent intent = getNewsDetailIntent(context, tid);
		context.startActivity(intent);
	}

	/**显示炫美详情 */
	public static Intent getBeautyDetailIntent(Context context, String id) {
		Intent intent = new Intent(context, BeautyDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The id-based beauty detail uses the "bid" key, while showBeautyDetail with a Beauty
		// object uses "beauty".
		intent.putExtra("bid", id);
		return intent;
	}
	
	public static void showBeautyDetailTask(Context context, String id) {
		Intent intent = getBeautyDetailIntent(context, id);
		context.startActivity(intent);
	}

	public static void showUserOrderTask(Context context) {
		Intent intent = getUserOrderIntent(context);
		context.startActivity(intent);
	}

	public static Intent getUserOrderIntent(Context context) {
		// MyOrderActivity opens with no extras. getMyOrderIntent adds the id.
		Intent intent = new Intent(context, MyOrderActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void showMyOrderTask(Context context, String id) {
		Intent intent = getMyOrderIntent(context, id);
		context.startActivity(intent);
	}

	public static Intent getMyOrderIntent(Context context, String id) {
		Intent intent = new Intent(context, MyOrderActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", id);
		return intent;
	}

	/** 显示可分享的网页
	 * @param context
	 * @param url
	 * @param share_pic
	 * @param share_title
	 * @param share_content
	 */
	public static void showShareWeb(Context context, String url, String share_pic, String share_title, String share_content) {
		Intent intent = new Intent(context, ShareWebActivity.class);
		// Each share field is added only when non-empty, so the web screen sees missing keys
		// instead of empty strings. url is always added.
		if (!TextUtils.isEmpty(share_content)) {
			intent.putExtra("share_content", share_content);
		}
		if (!TextUtils.isEmpty(share_title)) {
			intent.putExtra("share_title", share_title);
		}
		if (!TextUtils.isEmpty(share_pic)) {
			intent.putExtra("share_pic", share_pic);
		}
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**显示Web详情 */
	public static Intent getWebDetailIntent(Context context, String url,
			String title) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A null or empty title is stored as "", so title is always present.
		// getWebDetailIntent(ctx, url, null), for example, puts title "" plus the url.
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra("title", title);
		} else {
			intent.putExtra("title", "");
		}
		intent.putExtra("url", url);
		return intent;
	}

	/**可以打开intent时候，显示Web详情 */
	public static void showWebActivityTask(Context context, String title,
			String url) {
		// This method takes title then url, but getWebDetailIntent takes url then title, and this
		// call swaps them back.
		Intent intent = getWebDetailIntent(context, url, title);
		context.startActivity(intent);
	}

	public static Intent getAddCertifyIntent(Context context) {
		Intent intent = new Intent(context, AddCertifyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/** 显示添加认证页面 */
	public static void showAddCertifyTask(Context context) {
		Intent intent = getAddCertifyIntent(context);
		context.startActivity(intent);
	}

	public static Intent getUserChatIntent(Context context, String to_uid,
			String to_nickname) {
		// showUserChatIntent sets CLEAR_TOP through setFlags, and addFlags then adds NEW_TASK, so
		// the final Intent carries both. The conversation type here is fixed to C2C.
		Intent intent = showUserChatIntent(context, to_uid, to_nickname, TIMConversationType.C2C);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**显示聊天界面 */
	public static void showUserChatTask(Context context, String to_uid,
			String to_nickname) {
		Intent intent = getUserChatIntent(context, to_uid, to_nickname);
		context.startActivity(intent);
	}

	public static void showSetting(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}

	public static void showSearch(Context context) {
		Intent intent = new Intent(context, SearchActivity.class);
		context.startActivity(intent);
	}

	/** 显示搜索: opens the search screen; the keyword is not handed on. */
	public static void showSearch(Context context, String keyword) {
		showSearch(context);
	}

	/** 显示投票帖子 */
	public static void showVoteTopic(Context context) {
		context.startActivity(new Intent(context, TopicVoteActivity.class));
	}

	/** 显示用户排行 */
	public static void showTopUser(Context context) {
		context.startActivity(new Intent(context, TopUserActivity.class));
	}

	/** 显示推荐帖子 */
	public static void showTopTopic(Context context) {
		context.startActivity(new Intent(context, TopTopicActivity.class));
	}

	public static void showTradeSearch(Context context) {
		Intent intent = new Intent(context, SearchTradeActivity.class);
		context.startActivity(intent);
	}

	public static void showTopicSearch(Context context, Group group) {
		Intent intent = new Intent(context, SearchTopicActivity.class);
		// group is added only when non-null, so for a null group the search screen gets no group
		// key.
		if (group != null) {
			intent.putExtra("group", group);
		}
		context.startActivity(intent);
	}

	public static void showTopicList(Context context, int city_id, String city_name, Group group) {
		Intent intent = new Intent(context, TopicListActivity.class);
		// city_id is sent as a String, so city_id + "" turns 101 into "101". group is put even
		// when it is null.
		intent.putExtra("city_id", city_id + "");
		intent.putExtra("city_name", city_name);
		intent.putExtra("group", group);
		context.startActivity(intent);
	}

	public static void showUserMain(Context context, String uid) {
		// The logged-in user comes from ObteNexApplication. If someone is logged in and uid equals
		// their id, MainActivity opens on tab 3. Otherwise, including when nobody is logged in,
		// UserProfileActivity opens for uid. uid must be non-null because uid.equals is called on
		// it.
		if ((((ObteNexApplication) context.getApplicationContext()).getLoginUser() != null)
				&& (uid.equals(((ObteNexApplication) context.getApplicationContext())
						.getLoginUser().getId()))) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("tab", 3);
			intent.putExtra("allowDestroy", true);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, UserProfileActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("allowDestroy", true);
			context.startActivity(intent);
		}

	}

	public static void showUserInfo(Context context, User user) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putExtra("user", user);
		context.startActivity(intent);
	}

	public static void showAddCertify(Context context) {
		Intent intent = new Intent(context, AddCertifyActivity.class);
		context.startActivity(intent);
	}

	public static void showMyCertify(Context context) {
		Intent intent = new Intent(context, MyCertifyActivity.class);
		context.startActivity(intent);
	}

	public static void showUserCertify(Context context, String uid) {
		Intent intent = new Intent(context, UserCertifyActivity.class);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	public static void showAboutUs(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	public static void showFeedback(Context context) {
	}

	public static void showBeauty(Context context, String uid) {
		showFragmentBack(context, FragmentBackPage.BEAUTY_LIST);
	}

    /**
     * 显示用户之间的聊天会话页面
     *
     * @param context
     * @param toUser
     * @param chatType
     */
    public static void PendingIntent(final Context context, final User toUser,
                                     TIMConversationType chatType) {
        // Opens a chat with toUser's id and nickname, item position 0 and no topic or order,
        // passing chatType on unchanged. toUser must be non-null.
        showUserChat(context, toUser.getId(), toUser.getNickname(), chatType, 0, null, null);
    }

    public static Intent showUserChatIntent(Context context, String userID, String nickName, TIMConversationType chatType) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        // setFlags makes CLEAR_TOP the only flag. If a ChatRoomActivity is already in the task,
        // the activities above it are cleared so the chat comes to the top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("chatType", chatType);
        intent.putExtra("nickName", nickName);
        intent.putExtra("userID", userID);
        return intent;
    }

    /**
     * 显示用户之间的聊天会话页面
     * @param context
     * @param userID
     * @param nickName
     * @param chatType
     */
    public static void showUserChat(Context context, String userID, String nickName, TIMConversationType chatType) {
        // Delegates to the full overload with position 0 and neither topic nor order.
        showUserChat(context, userID, nickName, chatType, 0, null, null );
    }
    
    /**
     * 显示用户之间的聊天会话页面
     * @param context
     * @param userID
     * @param nickName
     * @param chatType
     */
    public static void showUserChat(Context context, String userID, String nickName, TIMConversationType chatType, Topic topic) {
        // Carries the topic into the chat, and position stays 0.
        showUserChat(context, userID, nickName, chatType, 0, topic, null );
    }
    
    /**
     * 显示用户之间的聊天会话页面
     * @param context
     * @param userID
     * @param nickName
     * @param chatType
     */
    public static void showUserChat(Context context, String userID, String nickName, TIMConversationType chatType, Order order) {
        showUserChat(context, userID, nickName, chatType, 0, null, order );
    }
    
    /**
     * 
     * @param context
     * @param userID
     * @param nickName
     * @param chatType
     * @param position
     * @param topic
     * @param order
     */
    public static void showUserChat(Context context, String userID, String nickName, TIMConversationType chatType, int position, Topic topic, Order order) {
        // All the other showUserChat overloads end here. It builds the Intent itself with the same
        // CLEAR_TOP flag and keys as showUserChatIntent, plus itemPos. It starts the Intent on
        // context without NEW_TASK, so context should be an Activity.
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("chatType", chatType);
        intent.putExtra("nickName", nickName);
        intent.putExtra("userID", userID);
        //数据点击位置
        intent.putExtra("itemPos", position);
        
        // topic and order are each added only when non-null, so the chat screen sees missing keys
        // for absent ones. Both are added if both are passed.
        if (topic != null) {
        	intent.putExtra("topic", topic);
        }
        
        if (order != null) {
        	intent.putExtra("order", order);
        }
        context.startActivity(intent);
    }

    /**显示帖子聊天页面 */
    public static void showUserChat(final Context context, final User toUser,final Topic topic) {
        LogUtils.d("showUserChat 点击聊天:" + toUser);

        // The chat opens only once the profile lookup for toUser's id reports success. onError is
        // empty, so if the lookup fails no chat screen appears.
        FriendshipInfo.getInstance().getUserProfile(
                toUser.getId(),
                new TIMValueCallBack<FriendProfile>() {
                    @Override
                    public void onError(final int errorCode, final String errorMessage) {
                    }

                    @Override
                    public void onSuccess(final FriendProfile profile) {
                        showUserChat(context, toUser.getId(), toUser.getNickname(), TIMConversationType.C2C, topic);
                    }
                });

    }
    
    /**显示订单聊天页面 */
    public static void showUserChat(final Context context, final User toUser,final Order order) {
        LogUtils.d("showUserChat 点击聊天:" + toUser);

        // Same lookup-then-open sequence as the topic version, but the order is passed on.
        FriendshipInfo.getInstance().getUserProfile(
                toUser.getId(),
                new TIMValueCallBack<FriendProfile>() {
                    @Override
                    public void onError(final int errorCode, final String errorMessage) {
                    }

                    @Override
                    public void onSuccess(final FriendProfile profile) {
                        showUserChat(context, toUser.getId(), toUser.getNickname(), TIMConversationType.C2C, order);
                    }
                });

    }

    /**显示私聊页面 */
    public static void showUserChat(final Context context, final User toUser) {
        LogUtils.d("showUserChat 点击聊天:" + toUser);

        // Same lookup-then-open sequence with neither topic nor order attached.
        FriendshipInfo.getInstance().getUserProfile(
                toUser.getId(),
                new TIMValueCallBack<FriendProfile>() {
                    @Override
                    public void onError(final int errorCode, final String errorMessage) {
                    }

                    @Override
                    public void onSuccess(final FriendProfile profile) {
                        showUserChat(context, toUser.getId(), toUser.getNickname(), TIMConversationType.C2C);
                    }
                });

    }

	public static void showBidLog(Context context, String tid, String uid, int status) {
		// tid, uid and status are passed through unchanged.
		Intent intent = new Intent(context, BidLogActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("uid", uid);
		intent.putExtra("status", status);
		context.startActivity(intent);
	}

	public static void showUserFans(Context context, String uid) {
		Intent intent = new Intent(context, FansActivity.class);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	public static void showUserBlackList(Context context) {
		Intent intent = new Intent(context, BlackListActivity.class);
		context.startActivity(intent);
	}
	
	public static void showUserFollow(Context context, String uid) {
		Intent intent = new Intent(context, FollowActivity.class);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	public static void showUserFav(Context context, String uid) {
		// Opens the MYFAV_LIST page with no arguments.
		showFragmentBack(context, FragmentBackPage.MYFAV_LIST);
	}

	public static void showUserHelp(Context context) {
		Intent intent = new Intent(context, UserHelpActivity.class);
		context.startActivity(intent);
	}

	/**显示查询订单页面 */
	public static void showSearchOrder(Context context, int type) {
		// type is passed to SearchOrderActivity unchanged.
		Intent intent = new Intent(context, SearchOrderActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	public static void showUserFeedActivity(Context context) {
		Intent intent = new Intent(context, UserFeedActivity.class);
		context.startActivity(intent);
	}

	public static void showWebActivity(Context context, String title, String url) {
		// Unlike getWebDetailIntent, title is put as given, including null. No NEW_TASK flag is
		// set, so context should be an Activity.
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**显示移动网站内容 */
	public static void launchTouchWebActivity(Context context, String title, Map<String, String>params) {
		// UrlUtils.jointParams joins params onto the mobile-site base address. The String overload
		// below instead appends the action directly after ?act=.
		String web_url = UrlUtils.jointParams("http://m.mall.example/", params);
		showWebActivity(context, title,web_url);
	}
	
	/**显示移动网站内容 */
	public static void launchTouchWebActivity(Context context, String title, String action) {
		// The action is appended as it is, so action "help" gives the base address followed by
		// ?act=help.
		String web_url  = "http://m.mall.example/?act="+action;
		showWebActivity(context, title, web_url);
	}

	/** 显示手机网站内容 */
	public static void launchWebActivity(Context context, String title, Map<String, String>params) {
		// Same as launchTouchWebActivity, but on the https app-site base address.
		// launchOnlineService, launchExpressQuery and showUserIntegral build their params maps and
		// end here.
		String web_url = UrlUtils.jointParams("https://app.mall.example/", params);
		showWebActivity(context, title,web_url);
	}
	
	/** 显示手机网站内容 */
	public static void launchWebActivity(Context context, String title, String action) {
		String web_url  = "https://app.mall.example/?act="+action;
		showWebActivity(context, title, web_url);
	}
	
	/** 打开在线客服 */
	public static void launchOnlineService(final Context context, final User curUser) {
		Map<String, String>params = new HashMap<String,String>();
		// Each value is prefixed with "" to make it a String, so a null field becomes the text
		// "null". A user without a phone, for example, sends phone=null. curUser itself must be
		// non-null.
		params.put("act", "service");
		params.put("nickname", ""+curUser.getNickname());
		params.put("uid", ""+curUser.getId());
		params.put("phone", ""+curUser.getPhone());
		// The page title comes from the R.string.text_service resource.
		launchWebActivity(context,context.getResources().getString(R.string.text_service), params);
	}
	
	/** 显示快递详情*/
	public static void launchExpressQuery(final Context context, final String express_com,final String express_no) {
		Map<String, String>params = new HashMap<String,String>();
		params.put("act", "express_query");
		// The same ""+ conversion applies here, so a null express_no is sent as "null".
		params.put("express_no", ""+express_no);
		params.put("express_com", ""+express_com);
		launchWebActivity(context,context.getResources().getString(R.string.text_express_query), params);
	}
	
	/** 显示我的积分*/
	public static void showUserIntegral(final Context context) {
		Map<String, String>params = new HashMap<String,String>();
		// Only the act entry is sent, and the title comes from R.string.text_integral.
		params.put("act", "myintegral");
		launchWebActivity(context,context.getResources().getString(R.string.text_integral), params);
	}
	
	/** 显示我的钱包*/
	public static void showUserPurse(final Context context) {
		Intent intent = new Intent(context, UserPurseActivity.class);
		context.startActivity(intent);
	}

    /** 显示城市列表页面
     * @param activity
     * @param requestCode
     */
    public static void showCityActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CityActivity.class);
        // Same rule as showUserLogin: a positive requestCode returns the result through
        // onActivityResult, while 0 or less starts the screen without a result.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
    
    /**显示图片选择页面 */
    public static void showPickImage(final Activity activity,final File tempfile,final int position) {
		// ActivityUtil shows the camera-or-album choice, and each branch starts its own picker.
		// Results come back to activity under PHOTO_CAMERA_REQUEST_CODE or
		// PHOTO_IMAGE_REQUEST_CODE.
		ActivityUtil.showPhotoChooseDialog(activity, new ActivityUtil.PhotoDialogOnChooseListener() {

			@Override
			public void chooseCamera(DialogInterface dialog) {
				// The camera starts only when external storage reports MEDIA_MOUNTED. Otherwise a
				// sdcard_error toast is shown and nothing is started.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Uri uri = Uri.fromFile(tempfile);
					Intent intentCamera = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT tells the camera app to write the full-size photo into
					// tempfile, so the caller reads the image from that file.
					intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					if(position > 0){
					}
					// The caller's onActivityResult tells a camera result from an album result by
					// the request code.
					activity.startActivityForResult(intentCamera, ActionTag.PHOTO_CAMERA_REQUEST_CODE);
				} else {
					ActivityUtil.showToast(activity,R.string.sdcard_error);
				}

			}

			@Override
			public void chooseAlbum(DialogInterface dialog) {
				// From API 19 the picker is a PICK action on the shared image collection. Older
				// systems use GET_CONTENT with an image MIME type. Both paths report under the same
				// request code.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
					Intent intentAlbum = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intentAlbum.setType("image/*");
					if(position > 0){
					}
					activity.startActivityForResult(intentAlbum, ActionTag.PHOTO_IMAGE_REQUEST_CODE);
				}else{
					Intent intentAlbum = new Intent();
					intentAlbum.setAction(Intent.ACTION_GET_CONTENT);
					intentAlbum.setType("image/*");
					if(position > 0){
					}
					activity.startActivityForResult(intentAlbum, ActionTag.PHOTO_IMAGE_REQUEST_CODE);
				}

			}

		});
	}
    
	/**显示二手页面 */
	public static void showTradeList(Context thisInstance, String cid) {
		Bundle bundle = new Bundle();
		// TRADE_LIST gets only cid here, without the type 5 that getTradeListIntent adds, and it
		// is started without NEW_TASK.
		bundle.putString("cid", cid);
		showFragmentBack(thisInstance,FragmentBackPage.TRADE_LIST, bundle);
	}

    /**显示导航点击页面 */
    public static void showNavClick(Context thisInstance, Navigate nav) {
        // A relevant type of "web" passes the name and link with an empty id. Any other type
        // passes the id with a null title and link. UIHelper.openActionTask takes over from there.
        if ("web".equals(nav.getRelevant_type())) {
            UIHelper.openActionTask(thisInstance, nav.getRelevant_type(), "", nav.getName(),
                    nav.getRelevant_link());
        } else {
            UIHelper.openActionTask(thisInstance, nav.getRelevant_type(),
                    nav.getRelevant_id(), null, null);
        }
    }
    
    /** 进入查询详情*/
    public static void launchSearchDetail(Context context,SearchBean searchBean) {
		// Hands the search result's relevant type and id to UIHelper.openActionTask with an empty
		// title and link.
		UIHelper.openActionTask(context, searchBean.getRelevant_type(), searchBean.getRelevant_id(), "", "");
	}

    /**显示分类点击页面 */
    public static void showGroupClick(Context thisInstance, Group own_group) {
        // The analytics event name includes the group id, so id "12" records "home_group_12". It
        // runs before any branch, so every click is recorded.
        MobclickAgent.onEvent(thisInstance, "home_group_"+own_group.getId());
        // Group type picks the page: 2 NEWS_LIST, 3 AUCTION_LIST, 6 BUY_LIST, 5 TRADE_LIST and 1
        // TOPIC_LIST, each with gid, and 4 BEAUTY_LIST with no arguments. Types 3, 6, 5 and 1 also
        // pass type. Any other type falls through to the relevant_type handling at the end.
        if (own_group.getType() == 2) { // 新闻
        	Bundle bundle = new Bundle();
        	bundle.putString("gid", own_group.getId());
        	LinkHelper.showFragmentBack(thisInstance, FragmentBackPage.NEWS_LIST, bundle);
       } else if (own_group.getType() == 4) { // 炫美
               Bundle bundle = new Bundle();
               bundle.putString("gid", own_group.getId());
               LinkHelper.showFragmentBack(thisInstance, FragmentBackPage.BEAUTY_LIST);
       } else if (own_group.getType() == 3) { // 拍卖
    	   Bundle bundle = new Bundle();
    	   bundle.putString("gid", own_group.getId());
    	   bundle.putInt("type", own_group.getType());
    	   LinkHelper.showFragmentBack(thisInstance, FragmentBackPage.AUCTION_LIST, bundle);
       } else if (own_group.getType() == 6) { // 求购
    	   Bundle bundle = new Bundle();
    	   bundle.putString("gid", own_group.getId());
    	   bundle.putInt("type", own_group.getType());
    	   LinkHelper.showFragmentBack(thisInstance, FragmentBackPage.BUY_LIST, bundle);
       } else if (own_group.getType() == 5) { // 二手
               Bundle bundle = new Bundle();
               bundle.putString("gid", own_group.getId());
               bundle.putInt("type", own_group.getType());
               LinkHelper.showFragmentBack(thisInstance, FragmentBackPage.TRADE_LIST, bundle);
       } else if (own_group.getType() == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("gid", own_group.getId());
            bundle.putInt("type", own_group.getType());
            // Only the topic list also gets the whole Group, serialized under "group".
            bundle.putSerializable("group", own_group);
            LinkHelper.showFragmentBack(thisInstance, FragmentBackPage.TOPIC_LIST, bundle);
        } else { // 分类连接
            String webTitle = own_group.getName();
            // As in showNavClick, "web" passes the group name as title plus the relevant link, and
            // any other value passes relevant_id.
            if ("web".equals(own_group.getRelevant_type())) { // web访问
                UIHelper.openActionTask(thisInstance, own_group.getRelevant_type(), "", webTitle,
                        own_group.getRelevant_link());
            } else { // act
                UIHelper.openActionTask(thisInstance, own_group.getRelevant_type(),
                        own_group.getRelevant_id(), null, null);
            }
        }
    }

}
