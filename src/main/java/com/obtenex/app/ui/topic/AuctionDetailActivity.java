/*
 * Shows one topic in detail, with photos, author, content, comments and a bid log, and lets a
 * logged-in user comment, bid, buy at the fixed price, favourite, share or manage it. The topic
 * arrives either as a Topic extra, which is rendered at once, or as a tid from an extra or deep
 * link, which GetTopicInfoTask loads first; either way initTopicInfo renders it and starts the
 * comment and bid-log loads. Most actions run an async task and, on success, reload through
 * refreshCommentData, refreshBidLogData or refreshAuction, which share one RefreshInfo paging
 * state. For auctions a Handler-driven ticker rewrites the remaining time once per second from
 * endTime and timeDiff; onDestroy removes it together with the broadcast receiver and the EventBus
 * registration.
 */
package com.obtenex.app.ui.topic;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.application.BaseApplication;
import com.android.core.bean.FirstEvent;
import com.android.core.bean.common.CommonListResult;
import com.android.core.bean.common.CommonResult;
import com.android.core.constant.CorePreferences;
import com.android.core.inter.ConfirmDialogListener;
import com.qcloud.im.listener.UrlClickableSpanListener;
import com.android.core.task.CommonAsyncTask;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.ActivityUtil;
import com.android.core.util.DialogUtil;
import com.android.core.util.DisplayUtil;
import com.android.core.util.HtmlUtil;
import com.android.core.util.RefreshInfo;
import com.android.core.util.TimeUtil;
import com.android.core.view.CircularImage;
import com.android.core.view.ListFooterView;
import com.android.core.view.UserIconBox;
import com.android.core.view.viewpager.PageIndicator;
import com.android.core.view.viewpager.ex.ViewPagerCustomDuration;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Comment;
import com.obtenex.app.bean.LastAuction;
import com.obtenex.app.bean.Photo;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.User;
import com.obtenex.app.bean.event.DepositEvent;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.helper.SocialHelper;
import com.obtenex.app.listener.CommentOnMenuListener;
import com.obtenex.app.listener.TopicOnComplainListener;
import com.obtenex.app.task.AddCommentTask;
import com.obtenex.app.task.AddFavTask;
import com.obtenex.app.task.AuctionRemindTask;
import com.obtenex.app.task.DeleteCommentTask;
import com.obtenex.app.task.DeleteTopicTask;
import com.obtenex.app.task.GetCommentListTask;
import com.obtenex.app.task.GetLastAuctionPriceTask;
import com.obtenex.app.task.GetTopicInfoTask;
import com.obtenex.app.task.GetUserInfoTask;
import com.obtenex.app.task.ManageTopicTask;
import com.obtenex.app.task.RemoveFavTask;
import com.obtenex.app.task.ShareCompleteTask;
import com.obtenex.app.ui.MainActivity;
import com.obtenex.app.ui.adapter.BidGridAdapter;
import com.obtenex.app.ui.adapter.CommentAdapter;
import com.obtenex.app.ui.adapter.PhotoAdapter;
import com.obtenex.app.ui.view.CustomShareBoard;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.MsCountDown;
import com.obtenex.app.util.UIHelper;
import com.obtenex.app.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AuctionDetailActivity extends BaseCommonActivity {
	/**
	 * Milliseconds left until endTime, rewritten by every run of mTicker. Being static and public,
	 * it holds the value from the latest tick of whichever instance ran last.
	 */
	public static long distanceTime;
	private TextView tv_nickname;
	/**
	 * Id of the shown topic and the key for every server task here. It comes from the "tid" extra
	 * or deep link, and initData replaces it with the Topic extra's id when that extra is present.
	 */
	private String tid;
	/**
	 * Topic being rendered; null until the extra is read or GetTopicInfoTask succeeds. Favourite,
	 * rush and price-refresh handlers change its is_fav, status and cur_price in place, and later
	 * clicks read those values back.
	 */
	private Topic curTopic;
	private TextView tv_comment_num;
	private PageIndicator mIndicator;
	private ViewPager mPager;
	private PhotoAdapter photoAdapter;
	private View topic_tools, auction_tools;
	protected TextView tv_guarantee;
	private TextView tv_time, tv_bid_title, tv_content_post;
	private TextView tv_content, tv_view;
	private TextView tv_content_trade, tv_city;
	private TextView tv_price_value, tv_price_source, tv_source;
	private TextView tv_comment_title, tv_right_price, tv_bid_price;
	private TextView tv_tag, tv_bid_num;
	private EventBus eventBus;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ImageView iv_cancel, iv_rush;
	private CircularImage iv_avatar;
	private TextView top_title;
	private ImageView iv_comment, iv_fav, iv_message, iv_tj, iv_vip;
	private ImageView btn_back, btn_more, iv_remind, iv_cut_price,
			iv_add_price;
	private View top_header, viewpager_layout, content_post_view;
	private CommentAdapter commentListAdapter;
	private ListView listView;
	private BidGridAdapter bidLogAdapter;
	private GridView bid_log_gridview;
	private ListFooterView footerView;
	/**
	 * Paging state handed to each GetCommentListTask. initView replaces this instance and sets its
	 * page size, and every load sets its refresh flag before running.
	 */
	private RefreshInfo refreshInfo = new RefreshInfo();
	/**
	 * type is the topic type required by the "type" extra; 0 accepts any type, and any other value
	 * makes refreshUI close the screen when the loaded topic differs.
	 */
	private int type = 0, uid = 0;
	private Button btn_comment_send, btn_bid;
	private EditText et_comment;
	private String comment_content;
	private UserIconBox userIconView;
	private Menu operateMenu;
	private Animation animationFav;
	private PopupMenu popupMenu;
	/**
	 * comment_pagesize is the comment page size and also the bid grid's column count (see
	 * initBidView); position is the caller's list index from the extra, sent back in every
	 * TopicEvent posted here.
	 */
	private int comment_pagesize = 20, position = 0;
	private View view_bid_layout, city_view, view_bid_title,
			topic_source_view, auction_price_view;
	/**
	 * Offset read once from the application in initView and passed with endTime to
	 * CommonUtil.getDistanceTime on every tick.
	 */
	private long timeDiff = 0;
	private MsCountDown intervalCountDown;
	private MsCountDown myCountDown;
	/**
	 * isComment (extra) opens the comment box for non-auction topics; isShowComment is true while
	 * the comment bar replaces the auction tools, so the back key closes it first; isShare (extra)
	 * shows the share dialog after rendering.
	 */
	private boolean isComment = false, isShowComment = false, isShare = false;
	private int lastItem;
	private View icon_status;

	/**
	 * The end time of the auction shown by this instance, set by each initCountDown call.
	 */
	private long endTime;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CorePreferences.DEBUG("TopicActivity requestCode:" + requestCode
				+ ",resultCode:" + resultCode);
		// Request code 1 reloads both comments and bid log whatever the result code, because the
		// two-argument refreshCommentData starts both loads.
		switch (requestCode) {
		case 1:
			refreshCommentData(tid, true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_auction);
		// The receiver and the EventBus registration made here are both undone in onDestroy; the
		// receiver reloads comments whenever the COMMENT_REFRESH broadcast arrives.
		registerReceiver(mCommentRefreshReceiver, new IntentFilter(
				"com.obtenex.app.action.COMMENT_REFRESH"));
		eventBus = EventBus.getDefault();
		eventBus.register(this);
	}

	/**
	 * Reads tid and the required type from whatever intent is current. onNewIntent calls it again
	 * after setIntent, so the fields then follow the newest intent.
	 */
	private void processExtraData() {
		tid = getIntent().getStringExtra("tid");
		type = getIntent().getIntExtra("type", 0);
		Uri data = getIntent().getData();
		if (data != null) {
			String scheme = data.getScheme();
			String host = data.getHost();
			// For a deep link whose path is /topic/123 the segments are [topic, 123], so 123
			// becomes the tid; a URI with fewer than two segments leaves tid empty and initData
			// then closes the screen.
			List<String> params = data.getPathSegments();
			// A deep link is only used when no "tid" extra was given. Its second path segment is
			// taken as the tid when the URI has at least two segments.
			if (TextUtils.isEmpty(tid) && params.size() > 1) {
				tid = params.get(1);
			}
		}
	}

	public void onEvent(FirstEvent event) {
	}

	public void onEvent(DepositEvent event) {
		if (event != null && event.getAction().endsWith("com.obtenex.app.action.DEPOSIT_PAY_SUCCESS")) {
			if (((ObteNexApplication) mApplication).getLoginUser() != null) {
			}
		}
	}

	/**
	 * Fetches user uid and stores the result as the application's current user; a failed fetch
	 * leaves the stored user as it was.
	 */
	private void refreshUserInfo(String uid) {
		GetUserInfoTask getUserInfoTask = new GetUserInfoTask(thisInstance, uid);
		getUserInfoTask
				.setOnFinishExecute(new GetUserInfoTask.GetUserInfoOnFinish() {

					@Override
					public void onSuccess(CommonResult<User> cs) {
						((ObteNexApplication) mApplication).setUser(cs
								.getResultData());
					}

					@Override
					public void onError() {
					}
				});
		getUserInfoTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
	}

	@Override
	protected void initView() {

		// Fills tid from the intent first; if a Topic extra is also present, initData later
		// overwrites tid with that topic's id.
		processExtraData();

		if (getIntent().getExtras() != null) {
			curTopic = (Topic) getIntent().getExtras().get("topic");
			position = getIntent().getIntExtra("position", 0);
			isComment = getIntent().getBooleanExtra("is_comment", false);
			isShare = getIntent().getBooleanExtra("is_share", false);
		}
		// Read once; a later change to the application's value does not reach the running
		// countdown.
		timeDiff = ((ObteNexApplication) mApplication).getTimeDiff();

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		top_header = findViewById(R.id.top_header);
		// Focusing the header at startup keeps the initial focus away from the comment EditText
		// further down.
		top_header.setFocusable(true);
		top_header.setFocusableInTouchMode(true);
		top_header.requestFocus();

		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_more = (ImageView) findViewById(R.id.btn_more);
		iv_tj = (ImageView) findViewById(R.id.iv_tj);
		iv_fav = (ImageView) findViewById(R.id.iv_fav);
		top_title = (TextView) findViewById(R.id.top_title);
		tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
		tv_bid_num = (TextView) findViewById(R.id.tv_bid_num);
		top_title.setText(R.string.title_topic_detial);
		btn_more.setVisibility(View.VISIBLE);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		iv_remind = (ImageView) findViewById(R.id.iv_remind);
		et_comment = (EditText) findViewById(R.id.et_comment);
		iv_message = (ImageView) findViewById(R.id.iv_message);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		btn_bid = (Button) findViewById(R.id.btn_bid);

		mIndicator = (PageIndicator) findViewById(R.id.indicator);
		mPager = (ViewPager) findViewById(R.id.pager);
		viewpager_layout = findViewById(R.id.viewpager_layout);
		// Integer division rounds the screen width down to a multiple of 5 before multiplying
		// back: 1081 px gives 1081 / 5 = 216, times 5 = 1080, so the photo area is about as tall
		// as the screen is wide.
		viewpager_layout.getLayoutParams().height = mApplication
				.getScreenWidth() / 5 * 5;
		// The adapter is filled and attached to mPager only in refreshPhoto, once a topic is
		// known.
		photoAdapter = new PhotoAdapter(this);
		((ViewPagerCustomDuration) mPager).setConsumeTouchEvent(true);
		// 设置pageview滚动速度
		((ViewPagerCustomDuration) mPager).setScrollDuration(1000);

		iv_vip = (ImageView) findViewById(R.id.iv_vip);
		iv_avatar = (CircularImage) findViewById(R.id.iv_avatar);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		userIconView = (UserIconBox) findViewById(R.id.icons_view);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		icon_status = findViewById(R.id.icon_status);
		content_post_view = findViewById(R.id.content_post_view);
		tv_content_post = (TextView) findViewById(R.id.tv_content_post);
		tv_content_trade = (TextView) findViewById(R.id.tv_content_trade);
		tv_guarantee = (TextView) findViewById(R.id.tv_guarantee);
		tv_price_value = (TextView) findViewById(R.id.tv_price_value);
		tv_price_source = (TextView) findViewById(R.id.tv_price_source);
		tv_city = (TextView) findViewById(R.id.tv_city);
		city_view = findViewById(R.id.city_view);
		tv_source = (TextView) findViewById(R.id.tv_source);
		tv_view = (TextView) findViewById(R.id.tv_view);
		topic_source_view = findViewById(R.id.topic_source_view);

		view_bid_layout = findViewById(R.id.view_bid_layout);
		auction_price_view = findViewById(R.id.auction_price_view);
		tv_comment_title = (TextView) findViewById(R.id.tv_comment_title);
		view_bid_title = findViewById(R.id.view_bid_title);
		tv_bid_title = (TextView) findViewById(R.id.tv_bid_title);
		tv_left_time = (TextView) findViewById(R.id.tv_left_time);
		tv_right_price = (TextView) findViewById(R.id.tv_right_price);
		tv_bid_price = (TextView) findViewById(R.id.tv_bid_price);
		iv_cut_price = (ImageView) findViewById(R.id.iv_cut_price);
		iv_add_price = (ImageView) findViewById(R.id.iv_add_price);
		topic_tools = findViewById(R.id.topic_tools);
		auction_tools = findViewById(R.id.auction_tools);

		btn_comment_send = (Button) findViewById(R.id.btn_comment_send);
		iv_rush = (ImageView) findViewById(R.id.iv_rush);

		bid_log_gridview = (GridView) findViewById(R.id.bid_log_gridview);
		listView = (ListView) findViewById(R.id.listview);
		// The footer sits after every adapter row, so a clicked position equal to the adapter
		// count always means the footer. It stays hidden until noCommentData turns it into a retry
		// row.
		footerView = new ListFooterView(this);
		listView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);

		refreshInfo = new RefreshInfo();
		// Starts with type 3; refreshUI later sets the loaded topic's real type.
		commentListAdapter = new CommentAdapter(this, CommentAdapter.COMMENT_TOPIC);
		commentListAdapter.setType(3);
		listView.setAdapter(commentListAdapter);

		// Must run before initBidView, which reads this same value as the number of grid columns.
		refreshInfo.setAvgpage(comment_pagesize);

		initBidView();
	}

	@Override
	protected void initData() {
		CorePreferences.DEBUG("intent" + getIntent().toString());

		// A Topic extra renders without a network call; otherwise a non-empty tid is fetched, and
		// with neither the screen shows a toast and closes.
		if (curTopic != null) {
			tid = curTopic.getId();
			initTopicInfo(curTopic);
		} else {
			if (!TextUtils.isEmpty(tid)) {
				getTopicByTid(tid);
			} else {
				showToast(R.string.text_no_topic);
				finish();
			}
		}
	}

	/**
	 * Order matters: refreshUI sets up the type-specific views (and may call finish on a type
	 * mismatch), then photos render, then comments and bid log start loading. The share dialog
	 * comes last so it opens over a filled screen.
	 */
	private void initTopicInfo(Topic topic) {
		curTopic = topic;
		refreshUI(topic);
		photoAdapter.setPics(topic.getPics());
		refreshPhoto(topic);
		refreshCommentData(topic.getId(), true);

		if (isShare) {
			showReleaseSuccessDialog();
		}
	}

	/**
	 * Loads the topic by id; on failure the screen just closes, with no message shown here.
	 */
	private void getTopicByTid(String tid) {
		GetTopicInfoTask getTopicInfoTask = new GetTopicInfoTask(this, tid);
		getTopicInfoTask
				.setOnFinishExecute(new GetTopicInfoTask.GetTopicInfoTaskOnFinishExecute() {

					@Override
					public void onSuccess(CommonResult<Topic> cs) {
						initTopicInfo(cs.getResultData());
					}

					@Override
					public void onError() {
						finish();
					}
				});
		getTopicInfoTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
	}

	/**
	 * Shows the post-release share prompt at a fixed 300 x 600 dp, converted to pixels for the
	 * device density. Tapping share closes the dialog and opens the share board; only a completed
	 * share is reported to the server through shareTopicComplete.
	 */
	private void showReleaseSuccessDialog() {
		final View alertView = getLayoutInflater().inflate(
				R.layout.pop_auction_share, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.popup_dialog).setView(alertView);
		builder.setCancelable(true);
		final AlertDialog alertDialog = builder.show();
		WindowManager.LayoutParams params = alertDialog.getWindow()
				.getAttributes();
		params.width = DisplayUtil.dip2px(thisInstance, 300);
		params.height = DisplayUtil.dip2px(thisInstance, 600);
		alertDialog.getWindow().setAttributes(params);

		ImageView iv_share = (ImageView) alertView.findViewById(R.id.iv_share);
		ImageView iv_dialog_close = (ImageView) alertView
				.findViewById(R.id.iv_dialog_close);

		iv_dialog_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				SocialHelper
						.getInstance(thisInstance)
						.setShareTopic(
								thisInstance,
								curTopic,
								new CustomShareBoard.SharePostListener() {

									@Override
									public void onError(SHARE_MEDIA platform) {

									}

									@Override
									public void onComplete(SHARE_MEDIA platform) {
										shareTopicComplete(tid);
									}

									@Override
									public void onCancel(SHARE_MEDIA platform) {

									}
								});
			}
		});
	}

	/**
	 * Starts two independent loads: list type 1 fills the comment ListView and list type 2 fills
	 * the bid-log grid. Both use the shared refreshInfo and set the same refresh flag.
	 */
	public void refreshCommentData(final String tid, final boolean isRefresh) {
		refreshCommentData(tid, 1, isRefresh);
		refreshBidLogData(tid, 2, isRefresh);
	}

	public void refreshCommentData(final String tid, int listtype,
			final boolean isRefresh) {
		// True replaces the list from the first page (pull-to-refresh, after posting or deleting);
		// false is passed when the footer row asks for the next page.
		refreshInfo.refresh = isRefresh;
		GetCommentListTask getCommentTask = new GetCommentListTask(this,
				listView, footerView, refreshInfo, commentListAdapter, tid,
				listtype);
		getCommentTask
				.setOnCompleteExecute(new GetCommentListTask.CommentListOnCompleteExecute() {

					@Override
					public void onFail() {
						noCommentData();
						mPullRefreshScrollView.onRefreshComplete();
					}

					@Override
					public void onComplete(CommonListResult<Comment> v) {
						// A total of 0 switches the footer to the empty/retry row, a positive
						// total updates the count label, and a negative total changes neither.
						// onRefreshComplete runs on every path so the pull spinner always stops.
						if (v.getResultTotal() == 0) {
							noCommentData();
						} else if (v.getResultTotal() > 0) {
							String comment_num_text = getResources()
									.getString(R.string.text_comment_num,
											v.getResultTotal());
							tv_comment_num.setText(comment_num_text);
						}
						mPullRefreshScrollView.onRefreshComplete();
					}
				});
		getCommentTask
				.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
	}

	/**
	 * Uses the GetCommentListTask constructor without a list or adapter, so this callback copies
	 * the rows into bidLogAdapter itself. Any failure or an empty result hides the whole bid
	 * section.
	 */
	public void refreshBidLogData(final String tid, int listtype,
			final boolean isRefresh) {
		refreshInfo.refresh = isRefresh;
		GetCommentListTask getCommentTask = new GetCommentListTask(this,
				refreshInfo, tid, listtype);
		getCommentTask
				.setOnCompleteExecute(new GetCommentListTask.CommentListOnCompleteExecute() {

					@Override
					public void onFail() {
						noBidLogData();
					}

					@Override
					public void onComplete(CommonListResult<Comment> v) {
						if (v.getResultTotal() == 0) {
							noBidLogData();
						} else if (v.getResultTotal() > 0) {
							String comment_num_text = getResources()
									.getString(R.string.text_comment_num,
											v.getResultTotal());
							tv_bid_num.setText(comment_num_text);
							// Clearing before addAll makes each result replace the grid's contents
							// instead of adding to them.
							bidLogAdapter.clear();
							bidLogAdapter.addAll(v.getResultData());
							bid_log_gridview.setAdapter(bidLogAdapter);
							bidLogAdapter.notifyDataSetChanged();
							view_bid_layout.setVisibility(View.VISIBLE);
						}
					}
				});
		getCommentTask
				.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
	}

	/**
	 * Sizes the bid grid as one row of comment_pagesize columns. With 20 columns at density 2.0:
	 * each column is 50 * 2 = 100 px and each gap 5 * 2 = 10 px, and the total width is 20 * 55 *
	 * 2 = 2200 px, i.e. 55 dp per column including its gap. NO_STRETCH keeps the columns at that
	 * width.
	 */
	private void initBidView() {
		int size = refreshInfo.getAvgpage();
		BaseApplication application = (BaseApplication) getApplicationContext();
		int allWidth = (int) (size * 55 * application.getDensity());
		int itemWidth = (int) (50 * application.getDensity());
		int spacingWidth = (int) (5 * application.getDensity()); // 列间距
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, LinearLayout.LayoutParams.FILL_PARENT);
		bid_log_gridview.setLayoutParams(params); // 设置GridView布局参数
		bid_log_gridview.setColumnWidth(itemWidth); // 设置列表项宽
		bid_log_gridview.setHorizontalSpacing(spacingWidth); // 设置列表项水平间距
		bid_log_gridview.setStretchMode(GridView.NO_STRETCH);
		bid_log_gridview.setNumColumns(size); // 设置列表项数量
		// Visible by default; noBidLogData hides it when a load fails or returns nothing.
		view_bid_layout.setVisibility(View.VISIBLE);
		bidLogAdapter = new BidGridAdapter(thisInstance);
	}

	private void noBidLogData() {
		view_bid_layout.setVisibility(View.GONE);
	}

	/**
	 * Turns the footer into a "no comments" row; tapping it reloads from the first page, so it
	 * doubles as a retry after a failed load.
	 */
	private void noCommentData() {
		footerView.setPadding(0, 0, 0, 0);
		footerView.setTextView(R.string.text_no_comment);
		footerView.setVisibility(View.VISIBLE);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshCommentData(tid, true);
			}
		});
	}

	@Override
	protected void setListener() {

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When MainActivity is not in the task, the home screen is launched and this
				// handler does not finish the activity; otherwise the keyboard is hidden before
				// finishing.
				if (!ActivityUtil
						.isExistActivity(thisInstance, MainActivity.class)) {
					LinkHelper.showHome(thisInstance);
				} else {
					if (et_comment != null) {
						ActivityUtil.hideSystemKeyBoard(thisInstance,
								et_comment);
					}
					finish();
				}
			}
		});

		iv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideAuctionComment();
			}
		});

		btn_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored until a topic has loaded, since the menu needs the topic and its report
				// URL.
				if (curTopic == null) {
					return;
				}
				final String jb_url = curTopic.getJb_url();
				ViewHelper
						.showDetailPopupMenu(
								thisInstance,
								v,
								((ObteNexApplication) mApplication)
										.getLoginUser(), curTopic, jb_url,
								new TopicOnComplainListener() {

									// Both top and top-cancel send mark 2 and best sends mark 1;
									// each success finishes the screen (see manageTopic).
									@Override
									public void onTopicTopCancel() {
										manageTopic(2);
									}

									@Override
									public void onTopicTop() {
										manageTopic(2);
									}

									@Override
									public void onTopicRemove() {
										deleteTopic();
									}

									@Override
									public void onTopicBest() {
										manageTopic(1);
									}

									@Override
									public void onTopicAppraisal() {

									}
								}, new CustomShareBoard.SharePostListener() {

									@Override
									public void onError(SHARE_MEDIA platform) {

									}

									@Override
									public void onComplete(SHARE_MEDIA platform) {
										shareTopicComplete(tid);
									}

									@Override
									public void onCancel(SHARE_MEDIA platform) {

									}
								});
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the footer row loads the next page
				if (position == commentListAdapter.getCount()) {
					// With 20 loaded comments, rows 0 to 19 are comments and row 20 is the footer,
					// so only a click on row 20 asks for the next page.
					refreshCommentData(tid, false);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The menu offers removal of this comment; removal goes through deleteComment,
				// which reloads the list afterwards.
				final Comment comment = commentListAdapter.getItem(position);
				ViewHelper.showCommentItemPopupMenu(
						thisInstance,
						view,
						((ObteNexApplication) mApplication).getLoginUser(),
						curTopic, comment, new CommentOnMenuListener() {

							@Override
							public void onRemove(Comment comment) {
								deleteComment(comment);
							}
						});
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});

		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Reloads the auction price and the comments together; both callbacks call
						// onRefreshComplete to end the pull gesture.
						refreshAuction(curTopic);
						refreshCommentData(tid, true);
					}
				});
		view_bid_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the full bid log for this topic, passing its status along.
				LinkHelper.showBidLog(thisInstance, curTopic.getId(), null,
						curTopic.getStatus());
			}
		});

		iv_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a chat partner from the topic author's fields; a user who is not logged
				// in is sent to login instead of chat.
				if (curTopic != null) {
					MobclickAgent.onEvent(thisInstance, "topic_user_msg");
					User toUser = new User();
					toUser.setId(curTopic.getUid());
					toUser.setAvatar(curTopic.getAvatar());
					toUser.setNickname(curTopic.getNickname());
					toUser.setLean_id(curTopic.getLean_id());
					if (((ObteNexApplication) mApplication).getLoginUser() == null) {
						LinkHelper
								.showUserLogin(
										thisInstance,
										34);
					} else {
						LinkHelper.showUserChat(thisInstance, toUser,
								curTopic);
					}
				}
			}
		});

		iv_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance,
						"auction_comment");
				showAuctionComment();
			}
		});

		iv_remind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks the server to remind the user about this auction and shows the server's
				// message on success; errors are silent.
				AuctionRemindTask auctionRemindTask = new AuctionRemindTask(
						thisInstance, tid);
				auctionRemindTask
						.setOnListener(new AuctionRemindTask.AuctionRemindOnFinishExecute() {

							@Override
							public void onSuccess(CommonResult<String> cs) {
								showToast(cs.getErrorMsg());
							}

							@Override
							public void onError() {
							}
						});
				auctionRemindTask
						.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
			}
		});
		iv_rush.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fixed-price buying needs a logged-in user; otherwise the login screen opens
				// instead.
				if (((ObteNexApplication) mApplication).getLoginUser() == null) {
					showToast(R.string.text_no_login);
					LinkHelper.showUserLogin(thisInstance,
							34);
				} else {
					saveRushBuy();
				}
			}
		});

		btn_comment_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((ObteNexApplication) mApplication).getLoginUser() == null) {
					showToast(R.string.text_no_login);
					LinkHelper.showUserLogin(thisInstance,
							34);
				} else {
					submitComment();
				}
			}
		});

		et_comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any text shows and enables the send button and hides message and cancel;
				// clearing the field hides send and brings message back, while cancel stays
				// hidden.
				if (s.length() > 0) {
					btn_comment_send.setEnabled(true);
					btn_comment_send.setVisibility(View.VISIBLE);
					iv_message.setVisibility(View.GONE);
					iv_cancel.setVisibility(View.GONE);
				} else {
					btn_comment_send.setEnabled(false);
					btn_comment_send.setVisibility(View.GONE);
					iv_message.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Swaps the auction tools for the comment bar and focuses the field so the keyboard opens;
	 * isShowComment lets the back key undo this.
	 */
	private void showAuctionComment() {
		isShowComment = true;
		topic_tools.setVisibility(View.VISIBLE);
		auction_tools.setVisibility(View.GONE);

		iv_message.setVisibility(View.GONE);
		iv_cancel.setVisibility(View.GONE);
		btn_comment_send.setVisibility(View.VISIBLE);

		et_comment.setFocusable(true);
		et_comment.requestFocus();
		ActivityUtil.onFocusChange(et_comment, et_comment.isFocused());
	}

	/**
	 * Restores the auction tools and drops the comment field's focus so the keyboard closes.
	 */
	private void hideAuctionComment() {
		isShowComment = false;
		topic_tools.setVisibility(View.GONE);
		auction_tools.setVisibility(View.VISIBLE);

		ActivityUtil.onFocusChange(et_comment, false);
	}

	/**
	 * Reports a completed share of this tid under the "auction" label; the server's reply is not
	 * used.
	 */
	private void shareTopicComplete(String tid) {
		ShareCompleteTask shareCompleteTask = new ShareCompleteTask(this, tid,
				"auction");
		shareCompleteTask
				.setOnFinishExecute(new ShareCompleteTask.ShareOnFinishExecute() {

					@Override
					public void onSuccess(CommonResult<String> cs) {
					}

					@Override
					public void onError() {
					}
				});
		shareCompleteTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
	}

	/**
	 * Empty text only shows the hint toast. On success the field is cleared, its hint restored and
	 * the adapter's comment id reset; an auction (type 3) also closes its comment bar, then
	 * comments and bid log reload.
	 */
	private void submitComment() {
		comment_content = et_comment.getText().toString();
		if (TextUtils.isEmpty(comment_content)) {
			showToast(R.string.text_comment_hint);
		} else {
			AddCommentTask addCommentTask = new AddCommentTask(thisInstance,
					tid, comment_content);
			addCommentTask
					.setOnCompleteExecute(new AddCommentTask.AddCommentOnCompleteExecute() {

						@Override
						public void onComplete(CommonResult<Topic> cs) {
							et_comment.setText("");
							et_comment.setHint(R.string.text_comment);
							commentListAdapter.setComment_id("");
							if (curTopic.getType() == 3) {
								hideAuctionComment();
							}
							refreshCommentData(tid, true);
						}
					});
			addCommentTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
		}
	}

	/**
	 * Wraps each picture URL in a Photo for the pager. Even when the topic has no pictures, the
	 * adapter is attached and the photo area shown.
	 */
	private void refreshPhoto(Topic topic) {
		List<Photo> photos = new ArrayList<Photo>();
		if (topic.getPics() != null) {
			for (String pic : topic.getPics()) {
				Photo temphoto = new Photo();
				temphoto.setPic(pic);
				photos.add(temphoto);
			}
			photoAdapter.addAll(photos);
			photoAdapter.notifyDataSetChanged();
			mIndicator.notifyDataSetChanged();
		}
		mPager.setAdapter(photoAdapter);
		mIndicator.setViewPager(mPager);
		viewpager_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * The bid field starts one step above the current price, e.g. cur_price 100 and price_extent
	 * 10 give 110. The minus and plus buttons read the number back from that text, so the text is
	 * the only store of the chosen bid.
	 */
	private void initAuctionView(final Topic topic) {
		auction_price_view.setVisibility(View.VISIBLE);
		tv_bid_price.setText((topic.getCur_price() + topic.getPrice_extent())
				+ "");
		iv_cut_price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int cut_price = Integer.parseInt(tv_bid_price.getText()
						.toString());
				cut_price -= topic.getPrice_extent();
				// Cut from 120 gives 110, which is above 100, so 110 is shown and the button stays
				// enabled. Cut from 110 gives 100, which is not above 100, so the button is
				// disabled, a toast explains, and 110 stays.
				if (cut_price <= topic.getCur_price()) {
					iv_cut_price.setEnabled(false);
				} else {
					iv_cut_price.setEnabled(true);
				}
				if (cut_price > topic.getCur_price()) {
					tv_bid_price.setText(cut_price + "");
				} else {
					showToast(R.string.text_auction_price_error);
				}
			}
		});
		iv_add_price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int add_price = Integer.parseInt(tv_bid_price.getText()
						.toString());
				// The check uses the value before adding, so any shown value at or above the
				// current price enables the minus button again; then one step is added, e.g. 110
				// becomes 120.
				if (add_price >= topic.getCur_price()) {
					iv_cut_price.setEnabled(true);
				} else {
					iv_cut_price.setEnabled(false);
				}
				add_price += topic.getPrice_extent();
				tv_bid_price.setText(add_price + "");
			}
		});

		tv_right_price.setText(getResources().getString(
				R.string.text_auction_cur_price, topic.getCur_price() + ""));
		tv_right_price.setVisibility(View.VISIBLE);

		btn_bid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((ObteNexApplication) mApplication).getLoginUser() == null) {
					ActivityUtil.showToast(thisInstance, R.string.text_no_login);
					LinkHelper.showUserLogin(thisInstance,
							34);
				} else {
					// The deposit check below uses the logged-in user's id and fetches that user
					// fresh from the server.
					String uid = ((ObteNexApplication) thisInstance
							.getApplication()).getLoginUser().getId();
					checkUserDeposit(uid);
				}
			}
		});

		// The minus button starts enabled only when the starting bid is above the current price,
		// which holds whenever price_extent is positive.
		int bid_price = Integer.parseInt(tv_bid_price.getText().toString());
		if (topic.getCur_price() >= bid_price) {
			iv_cut_price.setEnabled(false);
		} else {
			iv_cut_price.setEnabled(true);
		}

		// end_time is in seconds, so it is scaled to milliseconds against the device clock; this
		// check uses the device clock alone, while mTicker also applies timeDiff.
		if (topic.getEnd_time() * 1000 - System.currentTimeMillis() <= 0) {
			setAuctionFail();
			btn_bid.setText(R.string.text_auction_over);
			iv_rush.setEnabled(false);
			icon_status.setVisibility(View.GONE);
		}

		// The fixed-price button shows only when a fixed price exists; the status checks after it
		// may still disable it, or hide it for status 3.
		if (topic.getFlatly_price() > 0) {
			iv_rush.setVisibility(View.VISIBLE);
		}
		// Status 2 and 3 both lock the bid controls and label the bid button with the fail or
		// success string; only status 3 hides the fixed-price button and shows the status icon.
		if (topic.getStatus() == 2) {
			setAuctionFail();
			btn_bid.setText(R.string.text_auction_fail);
			iv_rush.setEnabled(false);
			icon_status.setVisibility(View.GONE);
		} else if (topic.getStatus() == 3) {
			setAuctionFail();
			btn_bid.setText(R.string.text_auction_success);
			iv_rush.setEnabled(false);
			iv_rush.setVisibility(View.GONE);
			icon_status.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetches the user again so the deposit is current: a deposit above 0 leads to the bid
	 * confirmation, anything else opens the deposit page for this tid. A failed fetch does
	 * nothing.
	 */
	private void checkUserDeposit(String uid) {
		GetUserInfoTask getUserInfoTask = new GetUserInfoTask(thisInstance, uid);
		getUserInfoTask
				.setOnFinishExecute(new GetUserInfoTask.GetUserInfoOnFinish() {

					@Override
					public void onSuccess(CommonResult<User> cs) {
						if (cs.getResultData().getDeposit() > 0) {
							MobclickAgent.onEvent(thisInstance,
									"topic_auction_bid");
							saveBidPrice();
						} else {
							MobclickAgent.onEvent(thisInstance,
									"auction_pay_deposit");
							LinkHelper.showAuctionDeposit(thisInstance, tid);
						}
					}

					@Override
					public void onError() {
					}
				});
		getUserInfoTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
	}

	/**
	 * Locks bid, remind and both price-step buttons; callers set the fixed-price button and the
	 * status icon themselves.
	 */
	private void setAuctionFail() {
		btn_bid.setEnabled(false);
		iv_remind.setEnabled(false);
		iv_add_price.setEnabled(false);
		iv_cut_price.setEnabled(false);
	}

	private void refreshUI(final Topic topic) {
		// finish() does not return from this method, so the rest of refreshUI still runs after a
		// type mismatch.
		if (type > 0) {
			if (type != topic.getType()) {
				showToast(R.string.text_trade_error);
				finish();
			}
		}
		commentListAdapter.setType(topic.getType());
		// Type 3 gets the auction controls and countdown, type 2 the source link with messaging
		// disabled, and every other type the plain topic tools.
		if (topic.getType() == 3) {
			initAuctionView(topic);
			// Starts the countdown from the topic's end time; refreshAuction restarts it later
			// with the server's latest end time.
			initCountDown(topic.getEnd_time());

			topic_tools.setVisibility(View.GONE);
			auction_tools.setVisibility(View.VISIBLE);
			top_title.setText(R.string.title_auction_topic_detial);
			iv_fav.setVisibility(View.VISIBLE);
		} else if (topic.getType() == 2) {
			if (!TextUtils.isEmpty(topic.getSource())) {
				topic_source_view.setVisibility(View.VISIBLE);
				tv_source.setText(getResources().getString(
						R.string.text_topic_source, topic.getSource()));
				tv_view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LinkHelper.showWebActivity(thisInstance,
								topic.getSource(), topic.getSource_url());
					}
				});
			}
			topic_tools.setVisibility(View.VISIBLE);
			auction_tools.setVisibility(View.GONE);
			iv_message.setEnabled(false);
		} else {
			iv_fav.setVisibility(View.GONE);

			topic_tools.setVisibility(View.VISIBLE);
			auction_tools.setVisibility(View.GONE);
			top_title.setText(R.string.title_topic_detial);

			// Messaging is disabled, with a greyed icon, when the logged-in user wrote this topic.
			if (topic != null
					&& ((ObteNexApplication) mApplication).getLoginUser() != null) {
				if (((ObteNexApplication) mApplication).getLoginUser().getId()
						.equals(topic.getUid())) {
					iv_message.setEnabled(false);
					iv_message
							.setImageResource(R.drawable.icon_message_disable);
				}
			}
			// The "is_comment" extra takes effect only in this branch, i.e. for types other than 2
			// and 3.
			if (isComment) {
				showCommentView();
			}
		}

		setImage(iv_tj, topic.getTj_pic(), R.drawable.bg_transparent, 0);

		UIHelper.showUserNickname(tv_nickname, userIconView, topic.getUser(),
				topic.getType());

		tv_time.setText(TimeUtil.getBetween(topic.getAdd_time()));

		if (topic.getHits() > 0) {
			getResources().getString(R.string.text_hits_num, topic.getHits());
		}
		// A city id above 0 shows the city, and tapping it opens the topic list for that city;
		// otherwise the row is hidden.
		if (topic.getCity_id() > 0) {
			tv_city.setText(topic.getCity_name());
			city_view.setVisibility(View.VISIBLE);
			tv_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinkHelper.showTopicList(thisInstance, topic.getCity_id(),
							topic.getCity_name(), null);
				}
			});

		} else {
			city_view.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(topic.getTrade_way())) {
			tv_content_post.setText("" + topic.getIs_mailing());
			tv_content_post.setVisibility(View.VISIBLE);
		} else {
			tv_content_post.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(topic.getTrade_way())) {
			tv_content_trade.setText("" + topic.getTrade_way());
			tv_content_trade.setVisibility(View.VISIBLE);
		} else {
			tv_content_trade.setVisibility(View.GONE);
		}

		// The guarantee row shows only for a positive value on the author's user object.
		if (topic.getUser().getTrade_guarantee() > 0) {
			tv_guarantee.setText("" + topic.getUser().getTrade_guarantee());
			tv_guarantee.setVisibility(View.VISIBLE);
		} else {
			tv_guarantee.setVisibility(View.GONE);
		}

		// Body text is built in order: price-source line if any, then an auction intro (with start
		// price when it is above 0) or a type-5 trade intro, then the topic content; HtmlUtil
		// renders it and links open the in-app web view.
		StringBuffer sb = new StringBuffer();

		if (!TextUtils.isEmpty(topic.getPrice_source())) {
			sb.append(getResources().getString(R.string.text_topic_content,
					topic.getPrice_source()));
		}

		if (topic.getType() == 3) {
			if (topic.getStart_price() > 0) {
				sb.append(getResources().getString(
						R.string.text_auction_content_rush,
						topic.getStart_price(), topic.getPost_price(),
						topic.getPrice_extent()));
			} else {
				sb.append(getResources().getString(
						R.string.text_auction_content, topic.getPost_price(),
						topic.getPrice_extent()));
			}
		}
		if (topic.getType() == 5) {
			sb.append(getResources().getString(R.string.text_trade_content,
					topic.getTrade_price(), topic.getTrade_way()));
		}

		sb.append(topic.getContent());

		HtmlUtil.filterContent(thisInstance, tv_content, sb.toString(),
				new UrlClickableSpanListener() {

					@Override
					public void onClick(String type, String id, String url) {
						LinkHelper.showWebActivity(thisInstance, "", url);
					}
				});

		tv_price_value.setText("" + topic.getPrice_value());
		tv_price_source.setText("" + topic.getPrice_source());

		setImage(iv_avatar, topic.getAvatar(), R.drawable.ic_default_avatar, 1);

		tv_nickname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The nickname link is off for type 2 topics, while the avatar always opens the
				// author's page.
				if (topic.getType() != 2) {
					LinkHelper.showUserMain(thisInstance, topic.getUid());
				}
			}
		});

		iv_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinkHelper.showUserMain(thisInstance, topic.getUid());
			}
		});

		// Only ever turned visible here, so a non-VIP author relies on the layout's default state.
		if (topic.getUser().getIs_vip() > 0) {
			iv_vip.setVisibility(View.VISIBLE);
		}

		// The icon starts from curTopic's flag; each tap reads the flag again, and the fav tasks
		// update it, so taps alternate between add and remove.
		if (curTopic.getIs_fav() > 0) {
			iv_fav.setSelected(true);
		}

		iv_fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (curTopic.getIs_fav() > 0) {
					removeFavTopic(iv_fav, tid);
				} else {
					addFavTopic(iv_fav, tid);
				}
			}
		});
	}

	private void showCommentView() {
		btn_comment_send.setVisibility(View.GONE);
		et_comment.setFocusable(true);
		et_comment.requestFocus();
		ActivityUtil.onFocusChange(et_comment, et_comment.isFocused());
	}

	/**
	 * A fixed price of 0 means nothing can be bought outright, so only an error toast shows;
	 * otherwise the user confirms the price before saveRushPrice runs.
	 */
	private void saveRushBuy() {
		if (curTopic.getFlatly_price() == 0) {
			ActivityUtil.showToast(thisInstance, R.string.text_rush_error);
		} else {
			String dialog_button = getResources().getString(
					R.string.text_dialog_rush_title);
			String dialog_msg = thisInstance.getResources().getString(
					R.string.text_dialog_rush_msg,
					curTopic.getFlatly_price());
			DialogUtil.showConfrimDialog(thisInstance, dialog_msg,
					dialog_button, new ConfirmDialogListener() {

						@Override
						public void onPositive(DialogInterface dialog) {
							saveRushPrice(tid, curTopic.getFlatly_price() + "");
						}

						@Override
						public void onNegative(DialogInterface dialog) {
						}
					});
		}
	}

	private void saveBidPrice() {
		// The bid is read once here and captured by the dialog, so a plus or minus tap while the
		// dialog is open does not change what gets sent.
		final String bid_price = tv_bid_price.getText().toString();
		if (TextUtils.isEmpty(bid_price)) {
			ActivityUtil.showToast(thisInstance, R.string.text_bid_error);
		} else {
			String dialog_button = getResources().getString(
					R.string.text_dialog_bid_title);
			String dialog_msg = getResources().getString(
					R.string.text_dialog_bid_msg, bid_price);
			DialogUtil.showConfrimDialog(thisInstance, dialog_msg,
					dialog_button, new ConfirmDialogListener() {

						@Override
						public void onPositive(DialogInterface dialog) {
							saveBidPrice(tid, bid_price);
						}

						@Override
						public void onNegative(DialogInterface dialog) {
						}
					});
		}
	}

	/**
	 * On success the icon, curTopic's is_fav and the list event change when the animation starts,
	 * not when the request returns; on error only a toast shows. This task runs with execute()
	 * rather than FULL_TASK_EXECUTOR.
	 */
	private void addFavTopic(final ImageView view, final String tid) {
		AddFavTask addFavTask = new AddFavTask(thisInstance, tid);
		addFavTask.setOnFinishExecute(new AddFavTask.AddFavTaskOnFinishExecute() {
			@Override
			public void onSuccess(CommonResult<String> cs) {
				animationFav = AnimationUtils.loadAnimation(thisInstance,
						R.anim.like_anim);
				animationFav.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						view.setSelected(true);
						curTopic.setIs_fav(1);
						if (eventBus != null) {
							// Carries the caller's list position and the new favourite state
							// (true).
							eventBus.post(new TopicEvent(
									"com.obtenex.app.action.TOPICLIST_UPDATE", position, true));
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});
				view.startAnimation(animationFav);
			}

			@Override
			public void onError() {
				showToast(R.string.text_fav_add_error);
			}
		});
		addFavTask.execute();
	}

	/**
	 * Mirror of addFavTopic: clears the selected state and is_fav and posts the same event with
	 * false.
	 */
	private void removeFavTopic(final ImageView view, final String tid) {
		RemoveFavTask removeFavTask = new RemoveFavTask(thisInstance, tid);
		removeFavTask
				.setOnFinishExecute(new RemoveFavTask.RemoveFavTaskOnFinishExecute() {
					@Override
					public void onSuccess(CommonResult<String> cs) {
						animationFav = AnimationUtils.loadAnimation(
								thisInstance, R.anim.like_anim);
						animationFav.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								view.setSelected(false);
								curTopic.setIs_fav(0);
								if (eventBus != null) {
									eventBus.post(new TopicEvent(
											"com.obtenex.app.action.TOPICLIST_UPDATE",
											position, false));
								}
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {

							}
						});
						view.startAnimation(animationFav);
					}

					@Override
					public void onError() {
						showToast(R.string.text_fav_remove_error);
					}
				});
		removeFavTask.execute();
	}

	/**
	 * Sends the fixed price through AddCommentTask with the flag set to true, where saveBidPrice
	 * passes false. On completion the topic is marked status 3 locally, the rush button hidden,
	 * the status icon shown, and price and bid log reloaded.
	 */
	private void saveRushPrice(final String tid, String bid_price) {
		AddCommentTask releaseTopicTask = new AddCommentTask(thisInstance,
				bid_price, tid, true);
		releaseTopicTask
				.setOnCompleteExecute(new AddCommentTask.AddCommentOnCompleteExecute() {

					@Override
					public void onComplete(CommonResult<Topic> cs) {
						showToast(R.string.text_auction_rush_ok);
						curTopic.setStatus(3);
						iv_rush.setVisibility(View.GONE);
						icon_status.setVisibility(View.VISIBLE);
						refreshAuction(curTopic);
						refreshBidLogData(tid, 2, true);
					}
				});
		releaseTopicTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
	}

	/**
	 * Sends the confirmed bid, then reloads the current price and the bid log; only the completion
	 * callback is handled.
	 */
	private void saveBidPrice(final String tid, String bid_price) {
		AddCommentTask releaseTopicTask = new AddCommentTask(thisInstance,
				bid_price, tid, false);
		releaseTopicTask
				.setOnCompleteExecute(new AddCommentTask.AddCommentOnCompleteExecute() {

					@Override
					public void onComplete(CommonResult<Topic> cs) {
						showToast(R.string.text_auction_bid_ok);
						refreshAuction(curTopic);
						refreshBidLogData(tid, 2, true);
					}
				});
		releaseTopicTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
	}

	/**
	 * On success the user info is refreshed, list screens are told to reload, the server's message
	 * is shown and the screen closes, since the topic is gone. Errors are silent.
	 */
	private void deleteTopic() {
		DeleteTopicTask deleteTopicTask = new DeleteTopicTask(thisInstance,
				curTopic.getId());
		deleteTopicTask
				.setOnFinishExecute(new DeleteTopicTask.RemoveTopicTaskOnFinishExecute() {
					@Override
					public void onSuccess(CommonResult<String> cs) {
						LinkHelper.refreshUserInfo(thisInstance);
						if (eventBus != null) {
							eventBus.post(new TopicEvent(
									"com.obtenex.app.action.TOPICLIST_REFRESH"));
						}
						ActivityUtil.showToast(thisInstance, cs.getErrorMsg());
						finish();
					}

					@Override
					public void onError() {
					}
				});
		deleteTopicTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
	}

	/**
	 * Same success path as deleteTopic: the mark (1 or 2, from the menu) is sent, list screens
	 * reload, and this screen closes.
	 */
	private void manageTopic(final int mark) {
		ManageTopicTask manageTopicTask = new ManageTopicTask(thisInstance,
				curTopic.getId(), mark);
		manageTopicTask
				.setOnFinishExecute(new ManageTopicTask.ManageTopicTaskOnFinishExecute() {
					@Override
					public void onSuccess(CommonResult<String> cs) {
						LinkHelper.refreshUserInfo(thisInstance);
						if (eventBus != null) {
							eventBus.post(new TopicEvent(
									"com.obtenex.app.action.TOPICLIST_REFRESH"));
						}
						ActivityUtil.showToast(thisInstance, cs.getErrorMsg());
						finish();
					}

					@Override
					public void onError() {
					}
				});
		manageTopicTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
	}

	/**
	 * After a delete the comment list reloads from the first page and the server's message is
	 * shown.
	 */
	private void deleteComment(final Comment comment) {
		DeleteCommentTask deleteCommentTask = new DeleteCommentTask(
				thisInstance, comment.getId());
		deleteCommentTask
				.setOnFinishExecute(new DeleteCommentTask.RemoveCommmentTaskOnFinishExecute() {
					@Override
					public void onSuccess(CommonResult<String> cs) {
						refreshCommentData(tid, true);
						ActivityUtil.showToast(thisInstance, cs.getErrorMsg());
					}

					@Override
					public void onError() {
					}
				});
		deleteCommentTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
	}

	/**
	 * The parameter shadows the curTopic field; callers pass the field itself, so the price set
	 * below updates the shown topic. The countdown restarts from the server's end time on every
	 * successful fetch, and onRefreshComplete runs even when no data came back.
	 */
	private void refreshAuction(final Topic curTopic) {
		GetLastAuctionPriceTask getLastAuctionPriceTask = new GetLastAuctionPriceTask(
				thisInstance, curTopic.getId());
		getLastAuctionPriceTask
				.setOnListener(new GetLastAuctionPriceTask.GetLastAuctionPriceOnListener() {

					@Override
					public void onFinish(CommonResult<LastAuction> cs) {
						LastAuction lastAuction = cs.getResultData();
						if (cs.getResultData() != null) {
							initCountDown(lastAuction.getEnd_time());
							int temp_price = lastAuction.getCur_price();
							// curTopic takes the new price, so later refreshes and the cut button
							// compare against it. When the price has risen, the comments are
							// reloaded and the suggested bid resets to the new price plus one
							// step. For example, 130 + 10 shows 140.
							if (temp_price > curTopic.getCur_price()) {
								curTopic.setCur_price(temp_price);
								refreshCommentData(tid, true);
								tv_right_price.setText(getResources()
										.getString(
												R.string.text_auction_cur_price,
												temp_price + ""));
								tv_bid_price.setText((curTopic
										.getPrice_extent() + temp_price) + "");
							}
							if (eventBus != null) {
								eventBus.post(new TopicEvent(
										"com.obtenex.app.action.AUCTIONLIST_UPDATE",
										position, lastAuction.getCur_price()));
							}
						}
						mPullRefreshScrollView.onRefreshComplete();
					}
				});
		getLastAuctionPriceTask
				.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
	}

	private TextView tv_left_time;
	/**
	 * Reloads comments and bid log whenever another screen broadcasts COMMENT_REFRESH.
	 */
	private BroadcastReceiver mCommentRefreshReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.obtenex.app.action.COMMENT_REFRESH")) {
				refreshCommentData(tid, true);
			}
		}
	};

	/**
	 * An end time of 0 or less leaves the label hidden and no ticks start. Otherwise endTime is
	 * stored and the first tick runs at once, so the label fills immediately.
	 */
	private void initCountDown(long end_time) {
		if (end_time > 0) {
			tv_left_time.setVisibility(View.VISIBLE);
			endTime = end_time;
			
			mTicker.run();
		}
	}

	private Handler mHandler = new Handler();
	private Runnable mTicker = new Runnable() {
		public void run() {
			// distanceTime is in milliseconds and is divided by 1000 for the label. When time runs
			// out the bid button is disabled, but its text changes to "over" only when the status
			// is not 2 or 3, which already set the fail or success text.
			distanceTime = CommonUtil.getDistanceTime(endTime, timeDiff);
			if (distanceTime <= 0) {
				tv_left_time.setText(R.string.text_auction_over);
				if (curTopic == null || (curTopic.getStatus() != 2 && curTopic.getStatus() != 3)) {
					btn_bid.setText(R.string.text_auction_over);
				}
				btn_bid.setEnabled(false);
			} else {
				tv_left_time.setText(TimeUtil.getCountdown(distanceTime / 1000));
			}
			// Schedule the next update.
			long now = SystemClock.uptimeMillis();
			// Aligns the next tick to a whole second of uptime: now = 12,345 gives 12,345 + (1000
			// - 345) = 13,000. At an exact second, such as 13,000, it waits a full 1000 ms.
			long next = now + (1000 - now % 1000);
			// The runnable keeps posting itself even after the auction is over; only
			// removeCallbacks in onDestroy stops it.
			mHandler.postAtTime(mTicker, next);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registrations from preparedCreate, cancels any countdown objects that were
		// set and stops the ticker so no tick touches the views after destroy.
		if (mCommentRefreshReceiver != null) {
			unregisterReceiver(mCommentRefreshReceiver);
		}
		if (intervalCountDown != null) {
			intervalCountDown.cancel();
		}
		if (myCountDown != null) {
			myCountDown.cancel();
		}
		mHandler.removeCallbacks(mTicker);
		if (eventBus != null) {
			eventBus.unregister(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Only re-reads tid and type from the new intent; the topic already on screen is not reloaded
	 * here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		processExtraData();
	}

	@Override
	public void onBackPressed() {
		// Launches home first when MainActivity is not in the task, then always lets the default
		// back handling close this screen.
		if (!ActivityUtil.isExistActivity(thisInstance, MainActivity.class)) {
			LinkHelper.showHome(thisInstance);
		}
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the comment bar is open, the back key closes it and super is skipped for that
		// press; otherwise the key goes through normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && isShowComment) {
			hideAuctionComment();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
