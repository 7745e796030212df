/*
 * Shows one auction topic and lets the user bid, buy it at once, comment, favourite, share,
 * message the seller or manage the post. The topic comes from a serialized "topic" extra or is
 * fetched by id, where the id comes from the "tid" extra or a deep-link path. Each user action
 * starts an async task whose callback updates the views and curTopic, or reloads the comment and
 * bid lists through a shared RefreshInfo. A Handler ticker reads endTime and the topic's round
 * every second to redraw the countdown, and it disables the bid controls before the start and
 * after the end. The comment box and the bid toolbar swap places, and the back key and back button
 * consult that state and whether MainActivity is in the task.
 */
package com.obtenex.app.ui.topic;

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
import com.android.core.util.ActivityUtil;
import com.android.core.util.DialogUtil;
import com.android.core.util.HtmlUtil;
import com.android.core.util.RefreshInfo;
import com.android.core.util.TimeUtil;
import com.android.core.view.CircularImage;
import com.android.core.view.ListFooterView;
import com.android.core.view.viewpager.PageIndicator;
import com.android.core.view.viewpager.ex.ViewPagerCustomDuration;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Comment;
import com.obtenex.app.bean.LastAuction;
import com.obtenex.app.bean.Photo;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.User;
import com.obtenex.app.bean.event.TopicEvent;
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

public class BuyDetailActivity extends BaseCommonActivity {

	private View top_header;
	private ListView listView;
	private GridView bid_log_gridview;
	private ImageView btn_back;
	private ImageView btn_more;
	private TextView top_title;
	private TextView tv_comment_num;
	private TextView tv_bid_num;
	private ImageView iv_comment;
	private ImageView iv_remind;
	private ImageView iv_message;
	private ImageView iv_cancel;
	private ImageView iv_tj;
	private ImageView iv_fav;
	private EditText et_comment;
	private Button btn_comment_send;
	private Button btn_bid;
	private ImageView iv_vip;
	private CircularImage iv_avatar;
	private TextView tv_nickname;
	private TextView tv_time;
	private TextView tv_content;
	private TextView tv_source;
	private TextView tv_city;
	private TextView tv_view;
	private TextView tv_tag;

	private View topic_source_view;
	private View city_view;

	private TextView tv_price_value;
	private TextView tv_price_source;

	private ImageView iv_cut_price;
	private ImageView iv_add_price;

	private TextView tv_bid_price;

	private PopupMenu popupMenu;
	private Menu operateMenu;

	// 图片
	private View viewpager_layout;
	private ViewPager mPager;
	private PageIndicator mIndicator;
	private PhotoAdapter photoAdapter;

	private CommentAdapter commentListAdapter;
	private BidGridAdapter bidLogAdapter;

	private ListFooterView footerView;
	private int lastItem;

	// View
	private View icon_status;
	private View content_post_view;
	private TextView tv_content_post;
	private TextView tv_content_trade;
	private TextView tv_content_grade;

	private View auction_tools;
	private ImageView iv_rush;
	private View topic_tools;

	private View view_bid_title;
	private TextView tv_bid_title;
	private TextView tv_left_time;
	private TextView tv_right_price;
	private View view_bid_layout;

	private View auction_price_view;

	private TextView tv_comment_title;

	private PullToRefreshScrollView mPullRefreshScrollView;

	// 传入参数
	private String tid;
	/**
	 * Current topic. Set from the intent or a fetch, then changed in place by callbacks: price,
	 * status and favourite flag. Click handlers read it when they run, not when they were
	 * attached.
	 */
	private Topic curTopic;
	private int uid = 0;

	private Animation animationFav;
	/**
	 * Paging state shared by the comment-list load and the bid-log load, both of which write its
	 * refresh flag. It is replaced in initView before the page size is set.
	 */
	private RefreshInfo refreshInfo = new RefreshInfo();

	/**
	 * Page size for the comment list; initBidView also uses it as the column count of the bid
	 * grid.
	 */
	private int comment_pagesize = 20;
	private long timeDiff = 0;// 时间差比较

	/**
	 * Row index of this topic in the list that opened the screen, sent back in TopicEvent so that
	 * row can be updated after a favourite change.
	 */
	private int position = 0;

	/**
	 * Reloads comments and bid log when another screen broadcasts the comment-refresh action. It
	 * is registered in preparedCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mCommentRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.obtenex.app.action.COMMENT_REFRESH")) {
				refreshCommentData(tid, true);
			}
		}
	};

	private Handler mHandler = new Handler();

	/**
	 * Self-rescheduling countdown. Each run draws the current state and posts itself again, so
	 * exactly one chain must exist; initCountDown removes pending callbacks before calling run.
	 */
	private Runnable mTicker = new Runnable() {
		public void run() {
			// Both values are handled as milliseconds: they are divided by 1000 before formatting
			// and compared with zero to choose the phase. The server time offset timeDiff is
			// passed in for both.
			long millisFuture = CommonUtil.getDistanceTime(endTime, timeDiff);
			long start_future = CommonUtil.getDistanceTime(curTopic.getRound(), timeDiff);
			// Not started yet: shows the time until the start and keeps bidding and buy-now
			// disabled.
			if (start_future > 0) {
				CharSequence time = "\u79bb\u5f00\u59cb:" + TimeUtil.getCountdown(start_future / 1000);
				tv_left_time.setText(time);
				setAuctionFail();
				iv_rush.setEnabled(false);
			} else {
				// A value of exactly zero for either time falls to the ended branch below, as does
				// any end time already passed.
				if (start_future < 0 && millisFuture > 0) {
					CharSequence time = "\u79bb\u7ed3\u675f:" + TimeUtil.getCountdown(millisFuture / 1000);
					tv_left_time.setText(time + "");
				} else {
					tv_left_time.setText(R.string.text_auction_over);
					setAuctionFail();
					// Statuses 2 and 3 already put a final label on the bid button in
					// initAuctionView, so this keeps that label from being replaced by the generic
					// over text.
					if (curTopic.getStatus() != 2 && curTopic.getStatus() != 3) {
						btn_bid.setText(R.string.text_auction_over);
					}
					iv_rush.setEnabled(false);
				}
			}

			long now = SystemClock.uptimeMillis();
			// Aligns the next tick to the next whole second of uptime. Example: now=12345 gives
			// 12345%1000=345 and next=13000; now=13000 gives next=14000, so a tick never reposts
			// for the same instant.
			long next = now + (1000 - now % 1000);

			mHandler.postAtTime(mTicker, next);
		}
	};

	// 评论
	private String comment_content;

	/**
	 * isShowComment records whether the comment box replaces the auction toolbar; onKeyDown reads
	 * it to decide what the back key does.
	 */
	private boolean isComment = false;
	private boolean isShowComment = false;

	private MsCountDown intervalCountDown;

	private MsCountDown myCountDown;

	// ***********事件总线**************//
	private EventBus eventBus;

	/**
	 * Request code 1 reloads comments and bid log whatever the result code; every other request is
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CorePreferences.DEBUG("AuctionDetailActivity requestCode:" + requestCode + ",resultCode:" + resultCode);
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
		// This registration is balanced by unregisterReceiver in onDestroy; without that call the
		// receiver would leak with the activity.
		registerReceiver(mCommentRefreshReceiver, new IntentFilter("com.obtenex.app.action.COMMENT_REFRESH"));

		eventBus = EventBus.getDefault();
		// The de.greenrobot register call looks for methods named onEvent on this class, which is
		// why the empty onEvent(FirstEvent) below exists.
		eventBus.register(this);
	}

	/**
	 * Sets tid from the "tid" extra, or from the URI path when the extra is missing. It reads
	 * getIntent(), so callers must set the intent they want first.
	 */
	private void processExtraData() {
		tid = getIntent().getStringExtra("tid");

		// 取得启动Activity的Intent
		Intent intent = getIntent();
		// 取出 Intent中附加的数据
		Uri uri = intent.getData();

		// Deep-link start. If no "tid" extra is given, the second path segment is used as tid.
		// Example: path /topic/123 gives "123". A path with fewer than two segments leaves tid empty.
		if (uri != null) {
			String scheme = uri.getScheme();
			String host = uri.getHost();
			List<String> params = uri.getPathSegments();
			if (TextUtils.isEmpty(tid) && params.size() > 1) {
				tid = params.get(1);
			}
		}
	}

	/**
	 * Subscriber method for the event bus. It ignores every FirstEvent and only lets register find
	 * a handler.
	 */
	public void onEvent(FirstEvent event) {

	}

	@Override
	protected void initView() {
		// Runs first so tid is known; a topic extra read next still takes precedence in initData.
		processExtraData();
		if (getIntent().getExtras() != null) {
			// When a full topic is passed, initData uses it directly and skips the network fetch.
			curTopic = (Topic) getIntent().getExtras().get("topic");
			position = getIntent().getIntExtra("position", 0);
			isComment = getIntent().getBooleanExtra("is_comment", false);
		}

		// Offset between server and device clocks, used by the ticker so countdowns follow server
		// time.
		timeDiff = ((ObteNexApplication) mApplication).getTimeDiff();

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

		top_header = findViewById(R.id.top_header);
		// Gives the header the initial focus so the comment EditText does not take focus when the
		// screen opens.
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

		// top_tool
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		iv_remind = (ImageView) findViewById(R.id.iv_remind);
		et_comment = (EditText) findViewById(R.id.et_comment);
		iv_message = (ImageView) findViewById(R.id.iv_message);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		btn_bid = (Button) findViewById(R.id.btn_bid);

		// 图片
		mIndicator = (PageIndicator) findViewById(R.id.indicator);
		mPager = (ViewPager) findViewById(R.id.pager);
		viewpager_layout = findViewById(R.id.viewpager_layout);
		// Integer division rounds the screen width down to a multiple of 5 for the photo pager
		// height. Example: width 1082 gives (1082/5)*5 = 216*5 = 1080.
		viewpager_layout.getLayoutParams().height = (mApplication.getScreenWidth() / 5) * 5;
		photoAdapter = new PhotoAdapter(BuyDetailActivity.this);
		((ViewPagerCustomDuration) mPager).setConsumeTouchEvent(true);
		((ViewPagerCustomDuration) mPager).setScrollDuration(1000L);

		iv_vip = (ImageView) findViewById(R.id.iv_vip);
		iv_avatar = (CircularImage) findViewById(R.id.iv_avatar);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		icon_status = findViewById(R.id.icon_status);

		content_post_view = findViewById(R.id.content_post_view);
		tv_content_post = (TextView) findViewById(R.id.tv_content_post);
		tv_content_trade = (TextView) findViewById(R.id.tv_content_trade);
		tv_content_grade = (TextView) findViewById(R.id.tv_content_grade);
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

		// listview
		listView = (ListView) findViewById(R.id.listview);

		// The footer sits after the last comment row. It is hidden until noCommentData shows it,
		// and its position equals the adapter count, which the item-click handler uses to load the
		// next page.
		footerView = new ListFooterView(this);
		listView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);

		refreshInfo = new RefreshInfo();

		commentListAdapter = new CommentAdapter(BuyDetailActivity.this, CommentAdapter.COMMENT_TOPIC);
		commentListAdapter.setType(3);
		listView.setAdapter(commentListAdapter);
		// This must run before initBidView, which reads this page size as the grid column count.
		refreshInfo.setAvgpage(comment_pagesize);

		// bid
		initBidView();
	}

	/**
	 * Chooses the topic source. A passed topic wins and overwrites tid with its id; otherwise a
	 * non-empty tid is fetched; with neither, a toast is shown and the screen closes.
	 */
	@Override
	protected void initData() {
		CorePreferences.DEBUG("intent" + getIntent().toString());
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
	 * Stores the topic, then fills the views, photos and both lists. It is used for the passed
	 * topic and for the fetched one.
	 */
	private void initTopicInfo(Topic topic) {
		curTopic = topic;
		refreshUI(topic);
		photoAdapter.setPics(topic.getPics());
		refreshPhoto(topic);
		refreshCommentData(topic.getId(), true);
	}

	/**
	 * A fetch error closes the screen, because nothing can be shown without a topic.
	 */
	private void getTopicByTid(String tid) {
		GetTopicInfoTask getTopicInfoTask = new GetTopicInfoTask(this, tid);
		getTopicInfoTask.setOnFinishExecute(new GetTopicInfoTask.GetTopicInfoTaskOnFinishExecute() {

			@Override
			public void onSuccess(CommonResult<Topic> cs) {
				initTopicInfo(cs.getResultData());
			}

			@Override
			public void onError() {
				finish();
			}
		});
		getTopicInfoTask.execute();
	}

	/**
	 * Loads both lists for one topic: type 1 gives the comments and type 2 gives the bid log. Both
	 * loads run at once and share refreshInfo.
	 */
	public void refreshCommentData(String tid, boolean isRefresh) {
		refreshCommentData(tid, 1, isRefresh);
		refreshBidLogData(tid, 2, isRefresh);
	}

	/**
	 * @param tid
	 * @param type
	 * @param isRefresh
	 */
	public void refreshCommentData(String tid, int type, boolean isRefresh) {
		// isRefresh true reloads from the first page; false appends the next page, as the footer
		// click does.
		refreshInfo.refresh = isRefresh;

		GetCommentListTask getCommentTask = new GetCommentListTask(this, listView, footerView, refreshInfo,
				commentListAdapter, tid, type);
		getCommentTask.setOnCompleteExecute(new GetCommentListTask.CommentListOnCompleteExecute() {

			@Override
			public void onFail() {
				noCommentData();
				mPullRefreshScrollView.onRefreshComplete();
			}

			@Override
			public void onComplete(CommonListResult<Comment> v) {
				// Zero shows the no-comment footer and a positive total updates the count label.
				// Any other value changes neither, but the pull-to-refresh spinner is stopped on
				// every path, failure included.
				if (v.getResultTotal() == 0) {
					noCommentData();
				} else if (v.getResultTotal() > 0) {
					String comment_num_text = getResources().getString(R.string.text_comment_num,
							v.getResultTotal());
					tv_comment_num.setText(comment_num_text);
				}
				mPullRefreshScrollView.onRefreshComplete();
			}
		});
		getCommentTask.execute();
	}

	/**
	 * @param tid
	 * @param type
	 * @param isRefresh
	 */
	public void refreshBidLogData(String tid, int type, boolean isRefresh) {
		refreshInfo.refresh = isRefresh;

		// This constructor takes no list or adapter, so the rows are copied into bidLogAdapter
		// here. The bid-log callback does not end the pull-to-refresh spinner; the comment load
		// and refreshAuction do.
		GetCommentListTask getCommentTask = new GetCommentListTask(this, refreshInfo, tid, type);
		getCommentTask.setOnCompleteExecute(new GetCommentListTask.CommentListOnCompleteExecute() {

			@Override
			public void onFail() {
				noBidLogData();
			}

			@Override
			public void onComplete(CommonListResult<Comment> v) {
				if (v.getResultTotal() == 0) {
					noBidLogData();
				} else if (v.getResultTotal() > 0) {
					String comment_num_text = getResources().getString(R.string.text_comment_num,
							v.getResultTotal());
					tv_bid_num.setText(comment_num_text);

					// Replaces rather than appends, so the grid always shows the latest result
					// page. The adapter is set again and the section is made visible after
					// noBidLogData may have hidden it.
					bidLogAdapter.clear();
					bidLogAdapter.addAll(v.getResultData());
					bid_log_gridview.setAdapter(bidLogAdapter);
					bidLogAdapter.notifyDataSetChanged();
					view_bid_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		getCommentTask.execute();
	}

	/**
	 * 初始化出价竞买用户
	 */
	private void initBidView() {
		// Sizes a single-row horizontal grid with one column per page item, each 50dp wide plus
		// 5dp spacing. Example: size 20 at density 2 gives a width of 55*20*2 = 2200px, columns of
		// 100px and spacing of 10px.
		int size = refreshInfo.getAvgpage();
		BaseApplication application = (BaseApplication) getApplicationContext();
		int allWidth = (int) (55 * size * application.getDensity());
		int itemWidth = (int) (50 * application.getDensity());
		int spacingWidth = (int) (5 * application.getDensity());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);

		bid_log_gridview.setLayoutParams(params);
		bid_log_gridview.setColumnWidth(itemWidth);
		bid_log_gridview.setHorizontalSpacing(spacingWidth);
		bid_log_gridview.setStretchMode(GridView.NO_STRETCH);
		bid_log_gridview.setNumColumns(size);

		view_bid_layout.setVisibility(View.VISIBLE);
		// The adapter is created here once and reused by every bid-log load.
		bidLogAdapter = new BidGridAdapter(thisInstance);
	}

	private void noBidLogData() {
		view_bid_layout.setVisibility(View.GONE);
	}

	/**
	 * Turns the footer into a retry control: it shows the empty text, and a tap reloads both lists
	 * from the first page.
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
				// When MainActivity is not in the task, as after a deep link, this opens home
				// instead of only closing, so the user does not leave the app. Otherwise it hides
				// the keyboard and finishes.
				if (!ActivityUtil.isExistActivity(thisInstance, MainActivity.class)) {
					// 返回首页
					LinkHelper.showHome(thisInstance);
				} else {
					if (et_comment != null) {
						ActivityUtil.hideSystemKeyBoard(thisInstance, et_comment);
					}
					finish();
				}
			}
		});
		//清除焦点
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideAuctionComment();
			}
		});
		// 分享-更多操作
		btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu needs the topic, so taps before it loads do nothing.
				if (curTopic == null) {
					return;
				}
				String jb_url = curTopic.getJb_url();
				ViewHelper.showDetailPopupMenu(thisInstance, v, ((ObteNexApplication) mApplication).getLoginUser(),
						curTopic, jb_url, new TopicOnComplainListener() {

							@Override
							public void onTopicRemove() {
								deleteTopic();
							}

							@Override
							public void onTopicBest() {
								manageTopic(1);
							}

							@Override
							public void onTopicTop() {
								manageTopic(2);
							}

							@Override
							public void onTopicTopCancel() {
								// Cancelling the top flag sends the same mark 2 as setting it.
								manageTopic(2);
							}

							@Override
							public void onTopicAppraisal() {

							}
						}, new CustomShareBoard.SharePostListener() {

							@Override
							public void onComplete(SHARE_MEDIA share_media) {
								shareTopicComplete(tid);
							}

							@Override
							public void onCancel(SHARE_MEDIA share_media) {

							}

							@Override
							public void onError(SHARE_MEDIA share_media) {

							}
						});
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on the footer row, whose position equals the adapter count, loads the next
				// page of comments.
				if (position == commentListAdapter.getCount()) {
					refreshCommentData(tid, false);
				}
			}

		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// The footer is not a comment, so this relies on long presses landing on comment
				// rows.
				final Comment comment = commentListAdapter.getItem(position);
				ViewHelper.showCommentItemPopupMenu(thisInstance, view, ((ObteNexApplication) mApplication).getLoginUser(),
						curTopic, comment, new CommentOnMenuListener() {

							@Override
							public void onRemove(Comment comment) {
								deleteComment(comment);
							}
						});
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-to-refresh refetches the latest price and both lists. The spinner is
				// stopped by the comment-list callback or by refreshAuction.
				refreshAuction(curTopic);
				refreshCommentData(tid, true);
			}
		});

		// bid log
		view_bid_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This reads curTopic without a null check, so it assumes the topic has loaded.
				LinkHelper.showBidLog(thisInstance, curTopic.getId(), null, curTopic.getStatus());
			}
		});

		iv_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (curTopic != null) {
					MobclickAgent.onEvent(thisInstance, "topic_user_msg");
					User toUser = new User();
					toUser.setId(curTopic.getUid());
					toUser.setAvatar(curTopic.getAvatar());
					toUser.setNickname(curTopic.getNickname());
					toUser.setLean_id(curTopic.getLean_id());
					// Without a logged-in user this opens login with request code 34 instead of
					// the chat.
					if (((ObteNexApplication) mApplication).getLoginUser() == null) {
						LinkHelper.showUserLogin(thisInstance, 34);
					} else {
						LinkHelper.showUserChat(thisInstance, toUser, curTopic);
					}
				}
			}
		});

		iv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "topic_comment");
				showAuctionComment();
			}
		});

		iv_remind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Subscribes to a reminder for this auction and shows the server's message as a
				// toast; errors are silently ignored.
				AuctionRemindTask auctionRemindTask = new AuctionRemindTask(thisInstance, tid);
				auctionRemindTask.setOnListener(new AuctionRemindTask.AuctionRemindOnFinishExecute() {

					@Override
					public void onSuccess(CommonResult<String> cs) {
						showToast(cs.getErrorMsg());
					}

					@Override
					public void onError() {

					}
				});
				auctionRemindTask.execute();
			}
		});

		iv_rush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Buy-now needs a logged-in user; otherwise this shows a toast and opens login.
				if (((ObteNexApplication) mApplication).getLoginUser() == null) {
					showToast(R.string.text_no_login);
					LinkHelper.showUserLogin(thisInstance, 34);
				} else {
					saveRushBuy();
				}
			}
		});

		// 发送评论
		btn_comment_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (((ObteNexApplication) mApplication).getLoginUser() == null) {
					showToast(R.string.text_no_login);
					LinkHelper.showUserLogin(thisInstance, 34);
				} else {
					submitComment();
				}
			}
		});

		et_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) { /* ignore */
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing swaps the message and cancel icons for the send button. Clearing the text
				// brings the message icon back, while the cancel icon stays hidden.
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
			public void afterTextChanged(Editable editable) { /* ignore */
			}
		});
	}

	/**
	 * Replaces the auction toolbar with the comment bar and focuses the input. Setting
	 * isShowComment lets the back key close the box instead of the screen.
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
	 * Reverses showAuctionComment and drops the input's focus through ActivityUtil.
	 */
	private void hideAuctionComment() {
		isShowComment = false;
		topic_tools.setVisibility(View.GONE);
		auction_tools.setVisibility(View.VISIBLE);
		ActivityUtil.onFocusChange(et_comment, false);
	}

	/**
	 * Reports a finished share of this topic under the "auction" kind; both callbacks ignore the
	 * result.
	 */
	private void shareTopicComplete(String tid) {
		ShareCompleteTask shareCompleteTask = new ShareCompleteTask(this, tid, "auction");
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
	 * 提交评论
	 */
	private void submitComment() {
		// Empty input only shows the hint toast, so no request is sent.
		comment_content = et_comment.getText().toString();
		if (TextUtils.isEmpty(comment_content)) {
			showToast(R.string.text_comment_hint);
		} else {
			AddCommentTask addCommentTask = new AddCommentTask(thisInstance, tid, comment_content);
			addCommentTask.setOnCompleteExecute(new AddCommentTask.AddCommentOnCompleteExecute() {
				@Override
				public void onComplete(CommonResult<Topic> cs) {
					et_comment.setText("");
					et_comment.setHint(R.string.text_comment);
					// Clears the reply target kept in the adapter, so the next comment is not sent
					// as a reply.
					commentListAdapter.setComment_id("");

					// Only type 6 topics close the comment box after sending; other types keep it
					// open.
					if (curTopic.getType() == 6) {
						hideAuctionComment();
					}
					refreshCommentData(tid, true);
				}
			});
			addCommentTask.execute();
		}
	}

	/**
	 * @param topic
	 */
	private void refreshPhoto(Topic topic) {
		// Wraps each picture URL in a Photo for the pager adapter. A null picture list still
		// attaches the adapter and shows the pager area.
		List<Photo> photos = new ArrayList<Photo>();
		// 图片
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
	 * 竞拍
	 * 
	 * @param topic
	 */
	private void initAuctionView(final Topic topic) {
		auction_price_view.setVisibility(View.VISIBLE);
		// The proposed bid starts one step above the current price. Example: cur_price 100 and
		// price_extent 10 give 110.
		tv_bid_price.setText((topic.getCur_price() + topic.getPrice_extent()) + "");

		iv_cut_price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps the bid down by one increment but never to or below the current price.
				// With cur 100 and extent 10, text 120 becomes 110; at 110 the candidate 100
				// disables the minus button, shows an error toast and keeps 110. The text must be
				// a plain integer, or parseInt throws.
				int cut_price = Integer.parseInt(tv_bid_price.getText().toString());
				cut_price = cut_price - topic.getPrice_extent();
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
				// The minus state is checked on the value before the step, then one increment is
				// added. Example: 110 becomes 120, and the minus button is enabled because 110 >=
				// 100.
				int add_price = Integer.parseInt(tv_bid_price.getText().toString());
				if (add_price >= topic.getCur_price()) {
					iv_cut_price.setEnabled(true);
				} else {
					iv_cut_price.setEnabled(false);
				}
				add_price = add_price + topic.getPrice_extent();
				tv_bid_price.setText(add_price + "");
			}
		});

		tv_right_price.setText(getResources().getString(R.string.text_auction_cur_price, topic.getCur_price() + ""));
		tv_right_price.setVisibility(View.VISIBLE);

		btn_bid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((ObteNexApplication) mApplication).getLoginUser() == null) {
					ActivityUtil.showToast(thisInstance, R.string.text_no_login);
					LinkHelper.showUserLogin(thisInstance, 34);
				} else {
					MobclickAgent.onEvent(thisInstance, "topic_auction_bid");
					saveBidPrice();
				}
			}
		});

		// Sets the starting minus state: with a positive increment the bid is above the price, so
		// minus is enabled; with increment 0 the bid equals the price and minus is disabled.
		int bid_price = Integer.parseInt(tv_bid_price.getText().toString());
		if (topic.getCur_price() >= bid_price) {
			iv_cut_price.setEnabled(false);
		} else {
			iv_cut_price.setEnabled(true);
		}

		long endMillis = topic.getEnd_time() * 1000L - System.currentTimeMillis();
		// Buy-now is shown only when the topic has a fixed buy price above zero.
		if (topic.getFlatly_price() > 0) {
			iv_rush.setVisibility(View.VISIBLE);
		}

		// Status 2 and status 3 each lock the bid controls and give the bid button a final label.
		// Status 3 also hides buy-now and shows the status icon; any other status hides the icon.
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
		} else {
			icon_status.setVisibility(View.GONE);
		}
	}

	private void setAuctionFail() {
		btn_bid.setEnabled(false);
		iv_remind.setEnabled(false);
		iv_add_price.setEnabled(false);
		iv_cut_price.setEnabled(false);

	}

	/**
	 * @param topic
	 */
	private void refreshUI(final Topic topic) {
		// initAuctionView runs before initCountDown so that the ticker's first run can disable
		// controls that initAuctionView enabled, when the auction has not started or has ended.
		commentListAdapter.setType(topic.getType());

		initAuctionView(topic);
		initCountDown(topic.getEnd_time());

		topic_tools.setVisibility(View.GONE);
		auction_tools.setVisibility(View.VISIBLE);
		top_title.setText(R.string.title_auction_topic_detial);

		// The overlay image uses a transparent placeholder; the last argument differs from the
		// avatar call below, which passes 1.
		setImage(iv_tj, topic.getTj_pic(), R.drawable.bg_transparent, 0);

		UIHelper.showUserNickname(tv_nickname, topic.getUser());
		tv_time.setText(TimeUtil.getBetween(topic.getAdd_time()));
		String text_hit_num;
		if (topic.getHits() > 0) {
			text_hit_num = getResources().getString(R.string.text_hits_num, topic.getHits());
		}
		if (topic.getCity_id() > 0) {
			tv_city.setText(topic.getCity_name());
			city_view.setVisibility(View.VISIBLE);
			tv_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinkHelper.showTopicList(thisInstance, topic.getCity_id(), topic.getCity_name(), null);
				}
			});
		} else {
			city_view.setVisibility(View.GONE);
		}

		// The shipping, trade-way and grade rows appear only when a trade way is set; the postage
		// is added only when it is above 0.
		if (!TextUtils.isEmpty(topic.getTrade_way())) {
			StringBuffer postStr = new StringBuffer();
			postStr.append(topic.getIs_mailing());
			if (topic.getPost_price() > 0) {
				postStr.append(" " + topic.getPost_price() + "\u5143");
			}
			tv_content_post.setText(postStr);
			tv_content_trade.setText("" + topic.getTrade_way());

			if (!TextUtils.isEmpty(topic.getLimit_grade())) {
				tv_content_grade.setText("\u9650\uff1a" + "L" + topic.getLimit_grade());
				tv_content_grade.setVisibility(View.VISIBLE);
			}
			content_post_view.setVisibility(View.VISIBLE);
		}

		// Builds the body in order: price source line, auction terms for type 6 (with the buy-now
		// price when it is above 0), trade terms for type 5, then the topic text.
		StringBuffer sb = new StringBuffer();
		if (!TextUtils.isEmpty(topic.getPrice_source())) {
			sb.append(getResources().getString(R.string.text_topic_content, topic.getPrice_source()));
		}
		if (topic.getType() == 6) {
			if (topic.getFlatly_price() > 0) {
				sb.append(getResources().getString(R.string.text_auction_content_rush, topic.getStart_price(),
						topic.getPrice_extent(), topic.getFlatly_price()));
			} else {
				sb.append(getResources().getString(R.string.text_auction_content, topic.getStart_price(),
						topic.getPrice_extent()));
			}
		}
		if (topic.getType() == 5) {
			sb.append(getResources().getString(R.string.text_trade_content, topic.getTrade_price(),
					topic.getTrade_way()));
		}
		sb.append(topic.getContent());
		// Links inside the body open in the in-app web screen.
		HtmlUtil.filterContent(thisInstance, tv_content, sb.toString(), new UrlClickableSpanListener() {

			@Override
			public void onClick(String type, String id, String url) {
				LinkHelper.showWebActivity(thisInstance, "", url);
			}
		});

		tv_price_value.setText(topic.getPrice_value() + "");
		tv_price_source.setText(topic.getPrice_source() + "");

		setImage(iv_avatar, topic.getAvatar(), R.drawable.ic_default_avatar, 1);
		tv_nickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 2 topics do not open the user page from the nickname; the avatar below
				// opens it for every type.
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

		// VIP badge and favourite state are only ever switched on here, so the layout's hidden and
		// unselected defaults must stand for the opposite case.
		if (topic.getUser().getIs_vip() > 0) {
			iv_vip.setVisibility(View.VISIBLE);
		}

		if (curTopic.getIs_fav() > 0) {
			iv_fav.setSelected(true);
		}

		iv_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the favourite flag at tap time. The add and remove callbacks update it, so
				// repeated taps alternate between the two requests.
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
	 * 立即购买提示
	 */
	private void saveRushBuy() {
		// A fixed buy price of 0 means buy-now is not available, so only an error toast is shown.
		// Otherwise the user confirms a dialog showing that price first.
		if (curTopic.getFlatly_price() == 0) {
			ActivityUtil.showToast(thisInstance, R.string.text_rush_error);
		} else {
			String dialog_button = getResources().getString(R.string.text_dialog_rush_title);
			String dialog_msg = getResources().getString(R.string.text_dialog_rush_msg, curTopic.getFlatly_price());
			DialogUtil.showConfrimDialog(thisInstance, dialog_msg, dialog_button, new ConfirmDialogListener() {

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

	/**
	 * 提交竞拍价格提示
	 */
	private void saveBidPrice() {
		// Submits whatever the price text shows after the user confirms a dialog that includes the
		// same value.
		final String bid_price = tv_bid_price.getText().toString();
		if (TextUtils.isEmpty(bid_price)) {
			ActivityUtil.showToast(thisInstance, R.string.text_bid_error);
		} else {
			String dialog_button = getResources().getString(R.string.text_dialog_bid_title);
			String dialog_msg = getResources().getString(R.string.text_dialog_bid_msg, bid_price);
			DialogUtil.showConfrimDialog(thisInstance, dialog_msg, dialog_button, new ConfirmDialogListener() {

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
	 * @param view
	 *            star_view
	 * @param tid
	 */
	private void addFavTopic(final ImageView view, String tid) {
		AddFavTask addFavTask = new AddFavTask(thisInstance, tid);
		addFavTask.setOnFinishExecute(new AddFavTask.AddFavTaskOnFinishExecute() {
			@Override
			public void onSuccess(CommonResult<String> cs) {
				// The selected state, the topic's flag and the list update are all applied when
				// the animation starts, so they change only after the server has accepted the
				// request.
				animationFav = AnimationUtils.loadAnimation(thisInstance, R.anim.like_anim);
				animationFav.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						view.setSelected(true);
						curTopic.setIs_fav(1);
						eventBus.post(new TopicEvent("com.obtenex.app.action.TOPICLIST_UPDATE", position, true));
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
	 * @param view
	 * @param tid
	 */
	private void removeFavTopic(final ImageView view, String tid) {
		RemoveFavTask removeFavTask = new RemoveFavTask(thisInstance, tid);
		removeFavTask.setOnFinishExecute(new RemoveFavTask.RemoveFavTaskOnFinishExecute() {

			@Override
			public void onSuccess(CommonResult<String> cs) {
				animationFav = AnimationUtils.loadAnimation(thisInstance, R.anim.like_anim);
				animationFav.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// Mirrors addFavTopic: it unselects the icon, clears the flag and tells
						// the list row at position to update.
						view.setSelected(false);
						curTopic.setIs_fav(0);
						eventBus.post(new TopicEvent("com.obtenex.app.action.TOPICLIST_UPDATE", position,
								Integer.valueOf(0)));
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
	 * 提交立即购买
	 * 
	 * @param tid
	 *            话题ID
	 * @param bid_price
	 *            一口价
	 */
	private void saveRushPrice(final String tid, String bid_price) {
		// Buy-now goes through the same task as a bid, with the trailing flag set to true. On
		// success the topic is marked status 3 locally, buy-now is hidden, and the latest price
		// and bid log are refetched.
		AddCommentTask releaseTopicTask = new AddCommentTask(thisInstance, bid_price, tid, true);
		releaseTopicTask.setOnCompleteExecute(new AddCommentTask.AddCommentOnCompleteExecute() {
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
		releaseTopicTask.execute();
	}

	/**
	 * 提交竞拍出价
	 * 
	 * @param tid
	 *            话题ID
	 * @param bid_price
	 *            竞价
	 */
	private void saveBidPrice(final String tid, String bid_price) {
		// A normal bid: the flag is false. On success it refetches the latest price and the bid
		// log so the new high bid appears.
		AddCommentTask releaseTopicTask = new AddCommentTask(thisInstance, bid_price, tid, false);
		releaseTopicTask.setOnCompleteExecute(new AddCommentTask.AddCommentOnCompleteExecute() {
			@Override
			public void onComplete(CommonResult<Topic> cs) {
				showToast(R.string.text_auction_bid_ok);
				refreshAuction(curTopic);
				refreshBidLogData(tid, 2, true);
			}
		});
		releaseTopicTask.execute();
	}

	/**
	 * 删除话题
	 */
	private void deleteTopic() {
		// On success this refreshes the user info, tells topic lists to reload, shows the server
		// message and closes the screen, because the topic no longer exists.
		DeleteTopicTask deleteTopicTask = new DeleteTopicTask(thisInstance, curTopic.getId());
		deleteTopicTask.setOnFinishExecute(new DeleteTopicTask.RemoveTopicTaskOnFinishExecute() {

			@Override
			public void onSuccess(CommonResult<String> cs) {
				LinkHelper.refreshUserInfo(thisInstance);
				eventBus.post(new TopicEvent("com.obtenex.app.action.TOPICLIST_REFRESH"));
				ActivityUtil.showToast(thisInstance, cs.getErrorMsg());
				finish();
			}

			@Override
			public void onError() {

			}
		});
		deleteTopicTask.execute();
	}

	/**
	 * 帖子审核
	 */
	private void manageTopic(int mark) {
		// Mark 1 comes from the best action and mark 2 from setting or cancelling top. Success
		// reloads lists and closes the screen, as deleteTopic does.
		ManageTopicTask manageTopicTask = new ManageTopicTask(thisInstance, curTopic.getId(), mark);
		manageTopicTask.setOnFinishExecute(new ManageTopicTask.ManageTopicTaskOnFinishExecute() {
			@Override
			public void onSuccess(CommonResult<String> cs) {
				LinkHelper.refreshUserInfo(thisInstance);
				eventBus.post(new TopicEvent("com.obtenex.app.action.TOPICLIST_REFRESH"));
				ActivityUtil.showToast(thisInstance, cs.getErrorMsg());
				finish();
			}

			@Override
			public void onError() {

			}
		});
		manageTopicTask.execute();
	}

	/**
	 * 删除评论
	 */
	private void deleteComment(Comment comment) {
		DeleteCommentTask deleteCommentTask = new DeleteCommentTask(thisInstance, comment.getId());
		deleteCommentTask.setOnFinishExecute(new DeleteCommentTask.RemoveCommmentTaskOnFinishExecute() {

			@Override
			public void onSuccess(CommonResult<String> cs) {
				// Reloads both lists from the first page so the removed comment disappears and the
				// count updates.
				refreshCommentData(tid, true);
				ActivityUtil.showToast(thisInstance, cs.getErrorMsg());
			}

			@Override
			public void onError() {

			}
		});
		deleteCommentTask.execute();
	}

	/**
	 * 竞拍刷新最新价格
	 */
	private void refreshAuction(final Topic curTopic) {
		// The parameter shadows the field, so the callback compares with and updates the topic
		// that was passed in; every caller passes the field.
		GetLastAuctionPriceTask getLastAuctionPriceTask = new GetLastAuctionPriceTask(thisInstance, curTopic.getId());
		getLastAuctionPriceTask.setOnListener(new GetLastAuctionPriceTask.GetLastAuctionPriceOnListener() {

			@Override
			public void onFinish(CommonResult<LastAuction> cs) {
				LastAuction lastAuction = cs.getResultData();

				// A null result skips the countdown, price update and broadcast, but the spinner
				// is still stopped below.
				if (cs.getResultData() != null) {
					initCountDown(lastAuction.getEnd_time());
					int temp_price = lastAuction.getCur_price();

					// This branch runs only when the server price is above the topic's price.
					// curTopic takes the new price, so later refreshes compare against it. The
					// proposed bid resets to the new price plus one step.
					if (temp_price > curTopic.getCur_price()) {
						curTopic.setCur_price(temp_price);

						refreshCommentData(tid, true);

						tv_right_price.setText(getResources().getString(R.string.text_auction_cur_price, temp_price + ""));
						tv_bid_price.setText((curTopic.getPrice_extent() + temp_price) + "");
					}
					// Runs for every non-null result, even when the price has not changed.
					UIHelper.sendBroadcast(thisInstance, "com.obtenex.app.action.TOPICLIST_REFRESH");
				}
				mPullRefreshScrollView.onRefreshComplete();
			}
		});
		getLastAuctionPriceTask.execute();
	}

	private long endTime;

	// 倒计时
	private void initCountDown(long end_time) {
		// Only a positive end time starts or restarts the ticker; 0 leaves any earlier endTime and
		// its running ticker as they were.
		if (end_time > 0) {
			tv_left_time.setVisibility(View.VISIBLE);
			// endTime belongs to this instance of the activity. The ticker reads it on every tick.
			endTime = end_time;
			// 避免重复启动多个计时循环
			mHandler.removeCallbacks(mTicker);
			mTicker.run();
		}
	}

	// *********生命周期方法*****************//
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticker chain, which would otherwise keep posting itself and keep the destroyed
		// activity reachable through the handler.
		mHandler.removeCallbacks(mTicker);
		if (mCommentRefreshReceiver != null) {
			unregisterReceiver(mCommentRefreshReceiver);
		}
		if (intervalCountDown != null) {
			intervalCountDown.cancel();
		}
		if (myCountDown != null) {
			myCountDown.cancel();
		}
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

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent has to come first, because processExtraData reads getIntent(). Only tid is
		// taken from the new intent here.
		setIntent(intent);
		processExtraData();
	}

	@Override
	public void onBackPressed() {
		// As with the back button, home is opened first when MainActivity is not in the task;
		// super then closes this screen.
		if (!ActivityUtil.isExistActivity(thisInstance, MainActivity.class)) {
			LinkHelper.showHome(thisInstance);
		}
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the comment box is open, back only closes it and returns false without calling
		// super, so the press is not tracked and onBackPressed does not follow; every other key
		// goes to super.
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 评论关掉评论框
			if (isShowComment == true) {
				hideAuctionComment();
				flag = false;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
}
