/*
 * Shows one post with its paged comment list and lets the user like it or add comments. initData
 * takes the post from a "beauty" extra, or fetches it by the id in bid, which comes from a "bid"
 * extra or from the intent's data URI. initBeautyInfo then fills the header views and loads the
 * first page of comments. The fields bid, curBeauty and refreshInfo are shared by every comment
 * reload. Reloads are triggered by result code 1, the COMMENT_REFRESH broadcast, a footer tap, the
 * load-more row and a successful comment post. preparedCreate registers the broadcast receiver and
 * EventBus, and onDestroy unregisters both.
 */
package com.obtenex.app.ui.beauty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.FirstEvent;
import com.android.core.bean.common.CommonListResult;
import com.android.core.bean.common.CommonResult;
import com.android.core.constant.CorePreferences;
import com.qcloud.im.listener.UrlClickableSpanListener;
import com.android.core.util.ActivityUtil;
import com.android.core.util.HtmlUtil;
import com.android.core.util.RefreshInfo;
import com.android.core.util.TimeUtil;
import com.android.core.view.CircularImage;
import com.android.core.view.ListFooterView;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Beauty;
import com.obtenex.app.bean.BeautyComment;
import com.obtenex.app.bean.event.BeautyEvent;
import com.obtenex.app.task.AddBeautyCommentTask;
import com.obtenex.app.task.AddBeautyVoteTask;
import com.obtenex.app.task.DeleteBeautyTask;
import com.obtenex.app.task.GetBeautyCommentListTask;
import com.obtenex.app.task.GetBeautyInfoTask;
import com.obtenex.app.task.ShareCompleteTask;
import com.obtenex.app.ui.MainActivity;
import com.obtenex.app.ui.adapter.BeautyCommentAdapter;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;
import com.dorvavia.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 帖子详情
 *
 */
public class BeautyDetailActivity extends BaseCommonActivity {
	
	private ImageView  btn_back;    //left btn
	private ImageView  btn_more;	//right btn
	private TextView   top_title ;  // 标题
	
	private EditText et_comment;    //评论编辑框
	private View btn_good;          //点赞效果
	private ImageView iv_like;      //点赞效果
	private Button   btn_comment_send;     //发表评论按钮
	private String   comment_content;
	
	/**
	 * Post id used for every comment reload, vote and comment submit; filled from extras, from the
	 * URI, or from curBeauty.getId() when a post object is passed.
	 */
	private String bid;				//主题ID
	private Beauty curBeauty;	//当前帖子对象
	private ImageView iv_pic;       //图片
	private TextView  tv_nickname;  //用户
	private CircularImage  iv_avatar;   //头像
	private ImageView iv_vip;    //VIP图片
	private TextView  tv_comment_num;  //评论数量
	private TextView  tv_time;         //发表时间
	
	private TextView tv_content;       //主题内容
	
	private ListView listView;
	private BeautyCommentAdapter commentListAdapter;
	private ListFooterView footerView;
	
	private int uid=0;
	private ImageView ic_share;//分享
	
	/**
	 * Paging state for the comment list, shared by every refreshCommentData call; its refresh flag
	 * is overwritten on each call.
	 */
	private RefreshInfo refreshInfo = new RefreshInfo();    //评论的分页信息
	/**
	 * Taken from the "is_comment" extra; when true, initBeautyInfo focuses the comment box once
	 * the post is shown.
	 */
	private boolean isComment = false;                    //是否评论
	/**
	 * The post's index in the calling list, from the "position" extra (default 0); it is sent back
	 * in the BeautyEvent after a successful vote.
	 */
	private int position = 0;
	private Animation btnPraiseAnim;              //点赞效果
	/**
	 *  EventBus
	 */
	private EventBus eventBus;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CorePreferences.DEBUG("BeautyDetailActivity requestCode:" + requestCode + ",resultCode:" + resultCode);
		// Any result for request code 1 reloads the comments from the first page, whatever the
		// resultCode is.
		switch (requestCode) {
		case 1:
			refreshCommentData(bid,true);
			break;
		default: break;
		}
	}

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_beauty_detail);
		//注册广播
		registerReceiver(mCommentRefreshReceiver, new IntentFilter("com.obtenex.app.action.COMMENT_REFRESH"));
		
		/**创建EventBus*/
		eventBus=EventBus.getDefault();
		// Registration is what delivers FirstEvent posts to onEvent; onDestroy unregisters so the
		// bus does not keep the finished activity.
		eventBus.register(this);
	}
	
	
	private void processExtraData() {
		
		// An explicit "bid" extra wins; the URI is consulted only when bid is empty.
		bid = getIntent().getStringExtra("bid");
		position = getIntent().getIntExtra("position", 0);
		
		Uri uri = getIntent().getData();
		if (uri != null) {
			String scheme = uri.getScheme();
			String host = uri.getHost();
			List<String> params = uri.getPathSegments();
			// Needs at least two path segments and takes the second, e.g. a path /beauty/123 gives
			// segments [beauty, 123] and bid "123".
			if (TextUtils.isEmpty(bid) && params.size() > 1){
				bid = params.get(1);
			}
			
		}
	}
	

	@Override
	protected void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_more = (ImageView) findViewById(R.id.btn_more);
		top_title = (TextView) findViewById(R.id.top_title);
		
		et_comment = (EditText) findViewById(R.id.et_comment);
		iv_like = (ImageView) findViewById(R.id.iv_like);
		btn_good = (View) findViewById(R.id.btn_good);
		btn_comment_send = (Button) findViewById(R.id.btn_comment_send);
		
		iv_pic = (ImageView)findViewById(R.id.iv_pic);
		iv_avatar = (CircularImage) findViewById(R.id.iv_avatar);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_vip = (ImageView) findViewById(R.id.iv_vip);
		
		tv_content = (TextView) findViewById(R.id.tv_content);
		listView = (ListView) findViewById(R.id.listview);
		
		/**评论列表的底部栏*/
		footerView = new ListFooterView(this);
		// The footer is added before setAdapter. It then sits at index adapter.getCount(), which
		// the item click listener uses to detect a load-more tap.
		listView.addFooterView(footerView);
		
		top_title.setText(R.string.title_beauty_detail);
		
		// Replaces the field's initial instance so paging starts from a fresh state.
		refreshInfo = new RefreshInfo();
		
		commentListAdapter = new BeautyCommentAdapter(this);
		listView.setAdapter(commentListAdapter);
		
		btnPraiseAnim = AnimationUtils.loadAnimation(this, R.anim.layout_anim);//点赞效果
		
		btn_more.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 创建EventBus对应的订阅方法
	 */
	public void onEvent(FirstEvent event){
		
		LogUtils.d("BeautyDetailActivity - onEvent收到了消息：" + event.getMsg());

	}

	@Override
	protected void initData() {
		// The URI or extra id is read first, then a passed "beauty" object overrides bid with its
		// own id. With neither a post nor an id, the screen shows an error toast and closes.
		processExtraData();
		if (getIntent().getExtras()!=null) {
			curBeauty = (Beauty)getIntent().getExtras().get("beauty");
		}
		
		isComment = getIntent().getBooleanExtra("is_comment", false);
		if (curBeauty != null){
			bid = curBeauty.getId();
			initBeautyInfo(curBeauty);
		}else if (!TextUtils.isEmpty(bid)) { 
			getBeautyById(bid);
		}else{
			showToast(R.string.text_no_topic);  //数据有错
			finish();
		}
	}
	
	/**
	 * 初始化帖子
	 * @param beauty
	 */
	private void initBeautyInfo(Beauty beauty){
		// The post is stored first so that later handlers, such as the picture click, can read
		// curBeauty.
		curBeauty = beauty;
		refreshUI(beauty);
		/**刷新评论数据*/
		refreshCommentData(beauty.getId(), true);
		
		if (isComment) {
			showCommentView();
		}
	}
	
	private void showCommentView(){
		btn_comment_send.setVisibility(View.VISIBLE);
		et_comment.setFocusable(true);
		et_comment.requestFocus();
		ActivityUtil.onFocusChange(et_comment, et_comment.isFocused());
		
	}
	
	
	/***
	 * 根据ID获取帖子详情
	 * @param bid
	 */
	private void getBeautyById(String bid ){
		// On success the fetched post goes through initBeautyInfo like a passed one; on error the
		// activity simply closes.
		GetBeautyInfoTask getBeautyInfoTask =new GetBeautyInfoTask(this, bid);
		getBeautyInfoTask.setOnFinishExecute(new GetBeautyInfoTask.GetBeautyInfoTaskOnFinishExecute() {
			
			@Override
			public void onSuccess(CommonResult<Beauty> cs) {
				//初始化帖子
				initBeautyInfo(cs.getResultData());
			}

			@Override
			public void onError() {
				finish();
			}
		});
		getBeautyInfoTask.execute();
	}
	
	
	
	
	public void refreshCommentData(String bid,boolean isRefresh ){
		// true reloads from the first page and false asks for the next page. The flag rides on the
		// shared refreshInfo, which is passed to the task together with the list, footer and
		// adapter.
		refreshInfo.refresh = isRefresh;

		GetBeautyCommentListTask getCommentTask = new GetBeautyCommentListTask(this,listView,footerView,refreshInfo,commentListAdapter,bid,null,false);
		getCommentTask.setOnCompleteExecute(new GetBeautyCommentListTask.BeautyCommentListOnCompleteExecute() {

			@Override
			public void onComplete(CommonListResult<BeautyComment> v) {
				// A total of zero turns the footer into a "no comment" message; otherwise the
				// header shows the server's total count.
				if (v.getResultTotal() == 0) {
					noCommentData();
				} else {
					tv_comment_num.setText(getResources().getString(R.string.text_comment_num,v.getResultTotal()));
				}
			}

			@Override
			public void onFail() {
				noCommentData();
			}
		});
		getCommentTask.execute();
	}
	
	private void noCommentData() {
		footerView.setPadding(0, 0, 0, 0);
		footerView.setTextView(R.string.text_no_comment);
		footerView.setVisibility(View.VISIBLE);
		// In the empty or failed state the footer becomes a retry button that reloads from the
		// first page.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				refreshCommentData(bid,true);
			}
		});
	}
	
	
	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// If no MainActivity exists in the task, the home screen is opened instead and
				// this screen is not finished here; otherwise the keyboard is hidden before
				// finishing.
				if (!ActivityUtil.isExistActivity(thisInstance,MainActivity.class)){
					LinkHelper.showHome(thisInstance);
				}else{
					if (et_comment != null) { //关闭输入法
						ActivityUtil.hideSystemKeyBoard(thisInstance, et_comment);
					}
					
					finish();
				}
			}
		});
		
		iv_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (curBeauty != null) {
					LinkHelper.showPhotoAlbum(thisInstance, 0, curBeauty.getPics());
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 // Only the footer row matches: with 10 comments the items are 0–9 and the footer
				 // is 10, so tapping it fetches the next page.
				 if (position == commentListAdapter.getCount()) {//加载更多
					 refreshCommentData(bid, false);
				 }
			}
		});
		
		
		/**更多按钮**/
		btn_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		
		/**点赞*/
		iv_like.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sent on every tap; the handler does not check whether the post is already voted,
				// and it does nothing on error.
				final AddBeautyVoteTask addVoteMark = new AddBeautyVoteTask(thisInstance,bid);
				addVoteMark.setOnFinishExecute(new AddBeautyVoteTask.AddBeautyVoteOnFinishExecute() {
					
					@Override
					public void onSuccess(CommonResult<Beauty> cs) {
						//播放动画效果
						btnPraiseAnim.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								iv_like.setSelected(true);
								iv_like.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								iv_like.setSelected(true);
							}
						});
						iv_like.startAnimation(btnPraiseAnim);
						// Lets the list screen update the item at the stored position.
						eventBus.post(new BeautyEvent("com.obtenex.app.action.BEAUTY_UPDATE",position));
					}
					
					@Override
					public void onError() {
						
					}
				});
				addVoteMark.execute();
			}
		});
		
		
		/**评论编辑框*/
		btn_comment_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// Without a logged-in user the comment is not sent and the login screen is opened
				// instead.
				if (((ObteNexApplication)mApplication).getLoginUser() == null){
					showToast(R.string.text_no_login);
					LinkHelper.showUserLogin(thisInstance,34);
				}else{
					submitComment();
				}
			}
		});
		
		
		et_comment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// The send button and the like icon swap places: any text shows send and hides
				// like, and empty text brings like back with send disabled and hidden.
				if (s.length() > 0) {
					btn_comment_send.setEnabled(true);
					btn_comment_send.setVisibility(View.VISIBLE);
					iv_like.setVisibility(View.GONE);
				} else {
					btn_comment_send.setEnabled(false);
					
					btn_comment_send.setVisibility(View.GONE);
					iv_like.setVisibility(View.VISIBLE);
					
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
	
	private void shareBeautyComplete(String sid) {
		// Reports a completed share with the type "beauty"; both callbacks ignore the outcome.
		ShareCompleteTask shareCompleteTask = new ShareCompleteTask(this,sid,"beauty");
		shareCompleteTask.setOnFinishExecute(new ShareCompleteTask.ShareOnFinishExecute() {
			
			@Override
			public void onSuccess(CommonResult<String> cs) {
				
			}
			
			@Override
			public void onError() {
				
			}
		});
		shareCompleteTask.execute();
		
	}
	

	
	
	/**
	 * 发表评论
	 */
	private void submitComment() {
		comment_content = et_comment.getText().toString();
		// Empty text only shows the hint toast and starts no request.
		if (TextUtils.isEmpty(comment_content)) {
			showToast(R.string.text_comment_hint);
		} else {
			//提交评论
			AddBeautyCommentTask releaseTopicTask = new AddBeautyCommentTask(thisInstance, bid, comment_content);
			releaseTopicTask.setOnCompleteExecute(new AddBeautyCommentTask.AddBeautyCommentOnCompleteExecute() {
				
				@Override
				public void onComplete(CommonResult<BeautyComment> cs) {
					// Clearing the text also fires the TextWatcher, which hides the send button
					// again, before the list reloads from the first page.
					et_comment.setText("");
					refreshCommentData(bid,true);
				}
			});
			releaseTopicTask.execute();
		}
 	}
	
	
	private void refreshUI(final Beauty beauty) {
		tv_nickname.setText(beauty.getNickname());
		// Shows the time elapsed since the post's add time, not the absolute time.
		tv_time.setText(TimeUtil.getBetween(beauty.getAdd_time()));
		StringBuffer sb = new StringBuffer();
		sb.append(beauty.getContent());
		// The content is rendered through HtmlUtil; tapped links open in the web screen with an
		// empty title.
		HtmlUtil.filterContent(thisInstance, tv_content, sb.toString(), new UrlClickableSpanListener() {
			@Override
			public void onClick(String type, String id, String url) {
				LinkHelper.showWebActivity(thisInstance, "", url);
			}
		});
		setImage(iv_avatar, beauty.getAvatar(), R.drawable.ic_default_avatar, 1);
		setImage(iv_pic, beauty.getPic(), R.drawable.img_default_beauty,1);
		tv_nickname.setOnClickListener(new View.OnClickListener() {// 用户
			@Override
			public void onClick(View v) {
				LinkHelper.showUserMain(BeautyDetailActivity.this, beauty.getUid());
			}
		});
		iv_avatar.setOnClickListener(new View.OnClickListener() {// 头像
			@Override
			public void onClick(View arg0) {
				LinkHelper.showUserMain(BeautyDetailActivity.this, beauty.getUid());
			}
		});
		// The like icon's selected state mirrors the server's is_voted flag when the post is
		// shown.
		if (beauty.getIs_voted() > 0){
			iv_like.setSelected(true);
		}else{
			iv_like.setSelected(false);
		}
		
		// The VIP badge is only made visible here, when is_vip is above 0; this method never hides
		// it.
		if (beauty.getIs_vip() > 0){ //VIP用户
			iv_vip.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	/** 删除图片晒*/
	private void deleteBeauty() {
		// Requires curBeauty to be non-null, since it reads the id from the loaded post rather
		// than from bid.
		DeleteBeautyTask deleteBeautyTask = new DeleteBeautyTask(thisInstance,curBeauty.getId());
		deleteBeautyTask.setOnFinishExecute(new DeleteBeautyTask.RemoveBeautyTaskOnFinishExecute() {
			
			@Override
			public void onSuccess(CommonResult<String> cs) {
				// List screens are told to refresh both through EventBus and through a broadcast;
				// then the server message is shown and the screen closes.
				eventBus.post(new BeautyEvent("com.obtenex.app.action.BEAUTY_REFRESH"));//刷新 晒单列表
				UIHelper.sendBroadcast(thisInstance, "com.obtenex.app.action.BEAUTY_REFRESH");
				ActivityUtil.showToast(thisInstance, cs.getErrorMsg());
				finish();
			}
			
			@Override
			public void onError() {
				
			}
		});
		deleteBeautyTask.execute();
	}
	
	private BroadcastReceiver mCommentRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.obtenex.app.action.COMMENT_REFRESH")){
				// Every matching broadcast reloads the comments from the first page using the
				// current bid.
				refreshCommentData(bid,true);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Both registrations from preparedCreate are released here; the receiver field is always
		// initialized, so the null check never skips unregistering.
		eventBus.unregister(this);//反注册EventBus
		super.onDestroy();
		if (mCommentRefreshReceiver != null)
			unregisterReceiver(mCommentRefreshReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent must be stored before processExtraData runs, because that method reads
		// getIntent(). The displayed post is then reloaded from the new intent.
		setIntent(intent);
		// Cleared because initData assigns curBeauty only when the new intent has extras. Without
		// this, a new intent without extras would show the previous post again.
		curBeauty = null;
		initData();
	}
	
	@Override
	public void onBackPressed() {
		// 判断当前Task是否已有MainActivity
		if (!ActivityUtil.isExistActivity(thisInstance,MainActivity.class)) {
			LinkHelper.showHome(thisInstance);
		}
		super.onBackPressed();
	}
	
}
