/*
 * Shows one topic's detail screen: author header, photo pager, formatted content, a paged comment
 * list with pull-to-refresh, and a bottom bar for commenting, messaging and favouriting. The topic
 * arrives either as a "topic" intent extra or by id, taken from the "tid" extra or from a link
 * URI, and is then fetched with GetTopicInfoTask. Either way initTopicInfo fills the views, loads
 * the photos and requests the first comment page. tid and curTopic are the shared state that every
 * click handler and task callback reads. Comment reloads come from a broadcast, a login result,
 * pull-to-refresh, a footer tap, posting a comment or deleting one. The receiver and the EventBus
 * subscription are registered in preparedCreate and released in onDestroy.
 */
package com.obtenex.app.ui.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.FirstEvent;
import com.android.core.bean.common.CommonListResult;
import com.android.core.bean.common.CommonResult;
import com.android.core.constant.CorePreferences;
import com.qcloud.im.listener.UrlClickableSpanListener;
import com.android.core.task.CommonAsyncTask;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.ActivityUtil;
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
import com.obtenex.app.bean.Photo;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.User;
import com.obtenex.app.bean.event.LoginEvent;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.listener.CommentOnMenuListener;
import com.obtenex.app.listener.TopicOnComplainListener;
import com.obtenex.app.task.AddCommentTask;
import com.obtenex.app.task.AddFavTask;
import com.obtenex.app.task.DeleteCommentTask;
import com.obtenex.app.task.DeleteTopicTask;
import com.obtenex.app.task.GetCommentListTask;
import com.obtenex.app.task.GetTopicInfoTask;
import com.obtenex.app.task.ManageTopicTask;
import com.obtenex.app.task.RemoveFavTask;
import com.obtenex.app.task.ShareCompleteTask;
import com.obtenex.app.ui.MainActivity;
import com.obtenex.app.ui.adapter.CommentAdapter;
import com.obtenex.app.ui.adapter.PhotoAdapter;
import com.obtenex.app.ui.view.CustomShareBoard;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;
import com.obtenex.app.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dorvavia.util.ImageUtils;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicDetailActivity extends BaseCommonActivity {

    protected ImageView btn_back;

    protected ImageView iv_fav;

    protected ImageView iv_tj;

    private ImageView btn_more;

    private TextView top_title;

    private ListView listView;

    private CommentAdapter commentListAdapter;

    private PageIndicator mIndicator;
    private ViewPager mPager;
    private PhotoAdapter photoAdapter;
    private ListFooterView footerView;

    private TextView tv_nickname;

    private UserIconBox userIconView;

    private ImageView iv_vip;

    private CircularImage iv_avatar;

    private TextView tv_time;
    protected ImageView iv_message;
    private TextView tv_comment_num;
    private TextView tv_city;
    private TextView tv_source;
    private TextView tv_tag;
    private TextView tv_view;
    protected Button btn_comment_send;
    protected int type = 0;
    private TextView tv_content;
    private View viewpager_layout;
    private PullToRefreshScrollView mPullRefreshScrollView;
    protected ImageView iv_cancel;
    private View top_header;
    private View city_view;

    private int uid = 0;
    /**
     * Id used by every server call on this screen; set by processExtraData and overwritten with
     * curTopic.getId() in initData when a topic object was passed in.
     */
    protected String tid;
    /**
     * Null until a topic is passed in or fetched, and reset to null by onNewIntent; the more-menu
     * and message handlers return early while it is null.
     */
    protected Topic curTopic;
    /**
     * Paging state shared with GetCommentListTask; its refresh flag is true for the reload paths
     * and false when the list's last row asks for more.
     */
    private RefreshInfo refreshInfo = new RefreshInfo();
    /**
     * Page size handed to refreshInfo in initView.
     */
    private int comment_pagesize = 20;
    private View topic_source_view;
    protected View topic_tools;
    private long timeDiff = 0;
    private Animation animationFav;
    private TextView tv_comment_title;
    private TextView tv_left_time;

    /**
     * Read from the "is_comment" extra; when true, refreshBottomUI opens the comment input for
     * topics whose type is not 2.
     */
    protected boolean isComment = false;
    /**
     * Cleared by hideAuctionComment; while it is true, onKeyDown turns Back into "hide the comment
     * bar" instead of leaving.
     */
    protected boolean isShowComment = false;

    private EventBus eventBus;
    /**
     * Row index from the "position" extra, sent back in the TopicEvent posted after a favourite is
     * added or removed.
     */
    private int position = 0;
    private String comment_content;
    protected EditText et_comment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CorePreferences.DEBUG("TopicActivity requestCode:" + requestCode + ",resultCode:"
                + resultCode);
        switch (requestCode) {
            case 1:// 登陆成功
                refreshCommentData(tid, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topic);
        registerReceiver(mCommentRefreshReceiver, new IntentFilter("com.obtenex.app.action.COMMENT_REFRESH"));
        // 获取EventBus的实例
        eventBus = EventBus.getDefault();
        eventBus.register(this);

    }

    /**
     * On KitKat (API 19) and later, makes the status bar translucent so content can draw behind
     * it; older versions keep the default bar.
     */
    private void setImmersionStatus() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    /**
     * Reads tid and type from the current intent; callers reach it through initView and
     * onNewIntent, both of which read getIntent(), so onNewIntent must call setIntent first.
     */
    protected void processExtraData() {

        tid = getIntent().getStringExtra("tid");
        type = getIntent().getIntExtra("type", 0);

        /*************************
         * 处理外部链接
         **********/
        Uri data = getIntent().getData();
        if (data != null) {
            // Uri不为空，说明是用户想从外部应用进入app，获取相应的链接信息来实现直接进入主页面
            data.getScheme();
            data.getHost();
            List<String> params = data.getPathSegments();
            // A tid extra takes precedence; otherwise the second path segment is used, e.g. a path
            // "/topic/123" yields segments ["topic", "123"] and tid "123". A URI with fewer than
            // two segments leaves tid empty.
            if (TextUtils.isEmpty(tid) && params.size() > 1) {
                tid = params.get(1);
            }
        }
    }

    /**
     * Reloads the first comment page for the current tid whenever the COMMENT_REFRESH broadcast
     * arrives while the receiver is registered.
     */
    protected BroadcastReceiver mCommentRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.obtenex.app.action.COMMENT_REFRESH")) {
                refreshCommentData(tid, true);
            }
        }

    };

    /**
     * EventBus routes events to onEvent methods by parameter type; a USER_LOGIN event makes the
     * comment field focusable again, and other login actions are ignored.
     */
    public void onEvent(LoginEvent message) {
        if ("com.obtenex.app.action.USER_LOGIN".equals(message.getAction())) {
            et_comment.setFocusable(true);
        }
    }

    public void onEvent(FirstEvent event) {
    }

    @Override
    protected void initView() {
        processExtraData();

        if (getIntent().getExtras() != null) {
            // Returns null when the extras lack "topic", which sends initData down the fetch-by-id
            // path.
            curTopic = (Topic) getIntent().getExtras().get("topic");
            position = getIntent().getIntExtra("position", 0);
            isComment = getIntent().getBooleanExtra("is_comment", false);
        }

        timeDiff = ((ObteNexApplication) mApplication).getTimeDiff();
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        top_header = findViewById(R.id.top_header);
        // Gives the header the initial focus so that et_comment does not start focused; the focus
        // listener on that field sends guests to the login screen.
        top_header.setFocusable(true);
        top_header.setFocusableInTouchMode(true);
        top_header.requestFocus();

        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_more = (ImageView) findViewById(R.id.btn_more);
        iv_tj = (ImageView) findViewById(R.id.iv_tj);
        iv_fav = (ImageView) findViewById(R.id.iv_fav);
        iv_fav.setVisibility(View.GONE);

        top_title = (TextView) findViewById(R.id.top_title);
        tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);

        top_title.setText(R.string.title_topic_detial);
        btn_more.setVisibility(View.VISIBLE);

        et_comment = (EditText) findViewById(R.id.et_comment);
        iv_message = (ImageView) findViewById(R.id.iv_message);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        mIndicator = (PageIndicator) findViewById(R.id.indicator);
        mPager = (ViewPager) findViewById(R.id.pager);
        viewpager_layout = (View) findViewById(R.id.viewpager_layout);
        // Integer division rounds the width down to a multiple of 5 before multiplying, e.g. 1082
        // / 5 = 216, and 216 * 5 = 1080; the pager area is therefore about as tall as the screen
        // is wide.
        viewpager_layout.getLayoutParams().height = mApplication.getScreenWidth() / 5 * 5;
        photoAdapter = new PhotoAdapter(this);
        ((ViewPagerCustomDuration) mPager).setConsumeTouchEvent(true);
        ((ViewPagerCustomDuration) mPager).setScrollDuration(1000L);
        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        iv_avatar = (CircularImage) findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        userIconView = (UserIconBox) findViewById(R.id.icons_view);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_city = (TextView) findViewById(R.id.tv_city);
        city_view = (View) findViewById(R.id.city_view);
        tv_source = (TextView) findViewById(R.id.tv_source);
        tv_view = (TextView) findViewById(R.id.tv_view);
        topic_source_view = findViewById(R.id.topic_source_view);
        tv_comment_title = (TextView) findViewById(R.id.tv_comment_title);
        tv_left_time = (TextView) findViewById(R.id.tv_left_time);
        topic_tools = findViewById(R.id.topic_tools);
        btn_comment_send = (Button) findViewById(R.id.btn_comment_send);
        listView = (ListView) findViewById(R.id.listview);
        // The footer is added once and kept hidden; noCommentData makes it visible with an
        // empty-state message.
        footerView = new ListFooterView(this);
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        // Replaces the instance created by the field initializer, so paging always starts fresh
        // when the views are bound.
        refreshInfo = new RefreshInfo();

        commentListAdapter = new CommentAdapter(this, CommentAdapter.COMMENT_TOPIC);
        listView.setAdapter(commentListAdapter);
        refreshInfo.setAvgpage(comment_pagesize);
    }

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
     * curTopic is assigned before refreshUI because refreshUI reads curTopic for the favourite
     * state; the comment load runs last, using the topic's own id.
     */
    protected void initTopicInfo(Topic topic) {
        curTopic = topic;
        refreshUI(topic);
        photoAdapter.setPics(topic.getPics());
        refreshPhoto(topic);
        refreshCommentData(topic.getId(), true);
    }

    /**
     * Tells the server that a share finished for this topic under the "topic" kind; both result
     * callbacks do nothing.
     */
    protected void shareTopicComplete(String tid) {
        ShareCompleteTask shareCompleteTask = new ShareCompleteTask(this, tid, "topic");
        shareCompleteTask.setOnFinishExecute(new ShareCompleteTask.ShareOnFinishExecute() {

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(CommonResult<String> cs) {

            }
        });
        shareCompleteTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
    }

    /**
     * Fetches the topic asynchronously; a failed fetch closes the screen, and a successful one
     * goes through the same initTopicInfo path as a passed-in topic.
     */
    private void getTopicByTid(String tid) {
        GetTopicInfoTask getTopicInfoTask = new GetTopicInfoTask(this, tid);
        getTopicInfoTask.setOnFinishExecute(new GetTopicInfoTask.GetTopicInfoTaskOnFinishExecute() {

            @Override
            public void onError() {
                finish();
            }

            @Override
            public void onSuccess(CommonResult<Topic> cs) {
                initTopicInfo(cs.getResultData());
            }
        });
        getTopicInfoTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
    }

    /**
     * Hands the list, footer, paging state and adapter to GetCommentListTask; this method only
     * reacts to the total count and stops the pull-to-refresh spinner on both success and failure.
     */
    public void refreshCommentData(String tid, boolean isRefresh) {
        refreshInfo.refresh = isRefresh;
        GetCommentListTask getCommentTask = new GetCommentListTask(this, listView, footerView,
                refreshInfo, commentListAdapter, tid, null, false);
        getCommentTask.setOnCompleteExecute(new GetCommentListTask.CommentListOnCompleteExecute() {

            @Override
            public void onFail() {
                noCommentData();
                mPullRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onComplete(CommonListResult<Comment> v) {
                // 没有读取到任何评论，显示为没有评论状态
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
        getCommentTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
    }

    /**
     * 没有任何评论的时候 显示公用的无评论视图
     */
    protected void noCommentData() {
        footerView.setPadding(0, 0, 0, 0);
        if (curTopic != null && curTopic.getType() == 3) {
            footerView.setTextView(R.string.text_no_auction);
        } else {
            footerView.setTextView(R.string.text_no_comment);
        }
        footerView.setVisibility(View.VISIBLE);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新获取数据显示
                refreshCommentData(tid, true);
            }
        });
    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When MainActivity is not in the task, this opens the home screen without
                // finishing; only the other branch hides the keyboard and finishes.
                if (!ActivityUtil.isExistActivity(thisInstance, MainActivity.class)) {
                    LinkHelper.showHome(thisInstance);
                } else {
                    if (et_comment != null) {
                        ActivityUtil.hideSystemKeyBoard(thisInstance, et_comment);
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
                // The popup menu needs the topic's report URL and author, so nothing is shown
                // until a topic is loaded.
                if (curTopic == null) {
                    return;
                }
                String jb_url = curTopic.getJb_url();
                ViewHelper.showDetailPopupMenu(thisInstance, v, ((ObteNexApplication) mApplication)
                        .getLoginUser(), curTopic, jb_url, new TopicOnComplainListener() {

                    @Override
                    public void onTopicRemove() {
                        deleteTopic();
                    }

                    @Override
                    public void onTopicAppraisal() {
                        appraisalTopic();

                    }

                    // Pinning and unpinning both send mark 2 to ManageTopicTask; marking as best
                    // sends mark 1.
                    @Override
                    public void onTopicTop() {
                        manageTopic(2);
                    }

                    @Override
                    public void onTopicTopCancel() {
                        manageTopic(2);
                    }

                    @Override
                    public void onTopicBest() {
                        manageTopic(1);
                    }
                }, new CustomShareBoard.SharePostListener() {

                    @Override
                    public void onError(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform) {
                        // A completed share is reported to the server for the current tid; errors
                        // and cancels are ignored.
                        shareTopicComplete(tid);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                });
            }
        });
        // 点击“更多评论”
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击加载更多评论信息
                if (position == commentListAdapter.getCount()) {
                    refreshCommentData(tid, false);
                }
            }

        });

        // 长按某条评论
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the pressed comment and offers a menu whose remove action calls
                // deleteComment; returning false reports the long press as not consumed.
                Comment comment = commentListAdapter.getItem(position);
                ViewHelper.showCommentItemPopupMenu(thisInstance, view, ((ObteNexApplication) mApplication)
                        .getLoginUser(), curTopic, comment, new CommentOnMenuListener() {

                    @Override
                    public void onRemove(Comment comment) {
                        deleteComment(comment);
                    }
                });
                return false;
            }
        });

        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling the scroll view down reloads comments from the first page; the spinner
                // is stopped inside refreshCommentData's callbacks.
                refreshCommentData(tid, true);
            }
        });

        iv_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (curTopic != null) {
                    MobclickAgent.onEvent(thisInstance, "topic_user_msg");
                    // Builds the chat partner from the topic author's id, avatar, nickname and
                    // lean id; guests are sent to login instead of the chat.
                    User toUser = new User();
                    toUser.setId(curTopic.getUid());
                    toUser.setAvatar(curTopic.getAvatar());
                    toUser.setNickname(curTopic.getNickname());
                    toUser.setLean_id(curTopic.getLean_id());

                    if (((ObteNexApplication) mApplication).getLoginUser() == null) {
                        LinkHelper.showUserLogin(thisInstance, 34);
                    } else {
                        LinkHelper.showUserChat(thisInstance, toUser, curTopic);
                    }
                }
            }
        });

        btn_comment_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 帖子详情，没有登陆用户不能评论
                if (((ObteNexApplication) mApplication).getLoginUser() == null) {
                    showToast(R.string.text_no_login);
                    LinkHelper.showUserLogin(thisInstance, 34);
                } else {
                    submitComment();
                }
            }
        });
        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                // Only gaining focus matters here; losing focus does nothing.
                if (hasFocus) {
                    // 帖子详情，没有登陆用户不能评论
                    if (((ObteNexApplication) mApplication).getLoginUser() == null) {
                        LinkHelper.showUserLogin(thisInstance, 34);
                    }
                }
            }
        });
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing swaps the message and cancel icons for an enabled send button; clearing
                // the text hides send and restores the message icon, but leaves iv_cancel as it
                // is.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 隐藏竞拍帖子的回复区域
     */
    protected void hideAuctionComment() {
        isShowComment = false;
        topic_tools.setVisibility(View.GONE);
        ActivityUtil.onFocusChange(et_comment, false);
    }

    protected void submitComment() {
        // The text is stored in comment_content before the empty check, so a blank submit only
        // shows the hint toast and starts no task.
        comment_content = et_comment.getText().toString();

        if (TextUtils.isEmpty(comment_content)) {
            showToast(R.string.text_comment_hint);
        } else {
            AddCommentTask addCommentTask = new AddCommentTask(thisInstance, tid, comment_content);
            addCommentTask.setOnCompleteExecute(new AddCommentTask.AddCommentOnCompleteExecute() {

                @Override
                public void onComplete(CommonResult<Topic> v) {
                    et_comment.setText("");
                    et_comment.setHint(R.string.text_comment);
                    commentListAdapter.setComment_id("");
                    Integer topicType = null;
                    // If curTopic is null, getType() throws inside the try, topicType stays null,
                    // and the auction branch is skipped.
                    try {
                        topicType = curTopic.getType();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (topicType != null) {
                        // Auction topics (type 3) close the comment bar after each successful
                        // post.
                        if (topicType == 3) {
                            hideAuctionComment();
                        }
                    }
                    refreshCommentData(tid, true);
                }
            });
            addCommentTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
        }
    }

    /**
     * Wraps each picture URL in a Photo for the adapter; with a null list nothing is added, but
     * the pager is still bound to the adapter and the photo area is shown.
     */
    protected void refreshPhoto(Topic topic) {
        List<Photo> photos = new ArrayList<Photo>();
        if (null != topic.getPics()) {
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

    private void refreshBottomUI(final Topic topic) {
        // Type 2 topics show a source line only when a source is set, keep the tools bar, and
        // disable the message button; all other types show the favourite button and the tools bar.
        if (topic.getType() == 2) {
            if (!TextUtils.isEmpty(topic.getSource())) {
                topic_source_view.setVisibility(View.VISIBLE);
                tv_source.setText(getResources().getString(R.string.text_topic_source,
                        topic.getSource()));
                tv_view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LinkHelper.showWebActivity(thisInstance, topic.getSource(),
                                topic.getSource_url());
                    }
                });
            }
            topic_tools.setVisibility(View.VISIBLE);
            iv_message.setEnabled(false);
        } else {
            iv_fav.setVisibility(View.VISIBLE);
            topic_tools.setVisibility(View.VISIBLE);
            top_title.setText(R.string.title_topic_detial);
            if (topic != null && ((ObteNexApplication) mApplication).getLoginUser() != null
                    && ((ObteNexApplication) mApplication).getLoginUser().getId().equals(topic.getUid())) {
                iv_message.setEnabled(false);
                iv_message.setImageResource(R.drawable.icon_message_disable);
            }
            // isComment comes from the launch intent, so the comment field only opens
            // automatically when the caller asked for it.
            if (isComment) {
                showCommentView();
            }
        }
    }

    /**
     * Fills the header and body from the topic and sets the adapter's type, so the comment rows
     * follow this topic's kind; refreshBottomUI runs first.
     */
    protected void refreshUI(final Topic topic) {
        refreshBottomUI(topic);
        commentListAdapter.setType(topic.getType());
        setImage(iv_tj, topic.getTj_pic(), R.drawable.bg_transparent, 0);

        UIHelper.showUserNickname(tv_nickname, userIconView, topic.getUser(), topic.getType());
        tv_time.setText(TimeUtil.getBetween(topic.getAdd_time()));

        if (topic.getHits() > 0) {
            getResources().getString(R.string.text_hits_num, topic.getHits());
        }
        // A positive city id shows the city row, and tapping it opens the topic list for that
        // city; otherwise the row is hidden.
        if (topic.getCity_id() > 0) {
            tv_city.setText(topic.getCity_name());
            city_view.setVisibility(View.VISIBLE);
            tv_city.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LinkHelper.showTopicList(thisInstance, topic.getCity_id(), topic.getCity_name(),
                            null);
                }
            });
        } else {
            city_view.setVisibility(View.GONE);
        }

        // Builds the body in a fixed order: price source line, then for auctions (type 3) the
        // start price and increment line, then the content. HtmlUtil renders the result, and
        // tapped links open in the web activity.
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(topic.getPrice_source())) {
            sb.append(getResources().getString(R.string.text_topic_content, topic.getPrice_source()));
        }
        if (topic.getType() == 3) {
            sb.append(getResources().getString(R.string.text_auction_content,
                    topic.getStart_price(), topic.getPrice_extent()));
        }
        sb.append(topic.getContent());
        HtmlUtil.filterContent(thisInstance, tv_content, sb.toString(), new UrlClickableSpanListener() {

            @Override
            public void onClick(String title, String htmlUrl, String url) {
                LinkHelper.showWebActivity(thisInstance, "", url);
            }
        });

        // 用户头像
        ImageUtils.setCacheImage(thisInstance, iv_avatar, topic.getAvatar(),
                2, R.drawable.ic_default_avatar);

        tv_nickname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 类型为2的帖子点击昵称不进入用户主页
                if (topic.getType() != 2) {
                    LinkHelper.showUserMain(thisInstance, topic.getUid());
                }
            }
        });
        // 用户头像点击
        iv_avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "user_profile");

                LinkHelper.showUserMain(thisInstance, topic.getUid());
            }
        });

        if (topic.getUser().getIs_vip() > 0) {
            iv_vip.setVisibility(View.VISIBLE);
        }

        // Reads curTopic rather than the topic parameter; initTopicInfo assigns curTopic before
        // calling refreshUI, so both refer to the same object there.
        if (curTopic.getIs_fav() > 0) {
            iv_fav.setSelected(true);
        }
        iv_fav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 帖子详情，没有登陆用户不能收藏
                if (((ObteNexApplication) mApplication).getLoginUser() == null) {
                    showToast(R.string.text_no_login);
                    LinkHelper.showUserLogin(thisInstance, 34);
                } else {
                    // The toggle direction follows curTopic's is_fav flag, which the add and
                    // remove callbacks update when their animation starts.
                    if (curTopic.getIs_fav() > 0) {
                        removeFavTopic(iv_fav, tid);
                    } else {
                        addFavTopic(iv_fav, tid);
                    }

                }
            }
        });
    }

    /**
     * 显示竞拍帖子的评论功能
     */
    protected void showCommentView() {
        // The send button stays hidden until the text watcher sees input; the field is made
        // focusable, focused, and then its focus state is passed to ActivityUtil.onFocusChange.
        btn_comment_send.setVisibility(View.GONE);
        et_comment.setFocusable(true);
        // 获取得到焦点
        et_comment.requestFocus();
        ActivityUtil.onFocusChange(et_comment, et_comment.isFocused());
    }

    // 添加我的收藏
    protected void addFavTopic(final ImageView view, String tid) {
        AddFavTask addFavTask = new AddFavTask(thisInstance, tid);
        addFavTask.setOnFinishExecute(new AddFavTask.AddFavTaskOnFinishExecute() {

            @Override
            public void onSuccess(CommonResult<String> cs) {
                animationFav = AnimationUtils.loadAnimation(thisInstance, R.anim.like_anim);
                animationFav.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // State changes happen when the like animation starts: the icon is
                        // selected, is_fav becomes 1, and TOPICLIST_UPDATE is posted with this row
                        // position and true.
                        view.setSelected(true);
                        curTopic.setIs_fav(1);

                        if (eventBus != null) {
                            TopicEvent event = new TopicEvent(
                                    "com.obtenex.app.action.TOPICLIST_UPDATE", position, true);
                            eventBus.post(event);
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

    // 取消我的收藏
    protected void removeFavTopic(final ImageView view, String tid) {
        RemoveFavTask removeFavTask = new RemoveFavTask(thisInstance, tid);
        removeFavTask.setOnFinishExecute(new RemoveFavTask.RemoveFavTaskOnFinishExecute() {

            @Override
            public void onSuccess(CommonResult<String> cs) {
                animationFav = AnimationUtils.loadAnimation(thisInstance, R.anim.like_anim);
                animationFav.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        view.setSelected(false);
                        curTopic.setIs_fav(0);

                        if (eventBus != null) {
                            TopicEvent event = new TopicEvent(
                                    "com.obtenex.app.action.TOPICLIST_UPDATE", position, Integer.valueOf(0));
                            eventBus.post(event);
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
     * Uses curTopic's id, so it depends on a loaded topic; a failure is ignored, and the screen
     * stays open.
     */
    protected void deleteTopic() {
        DeleteTopicTask deleteTopicTask = new DeleteTopicTask(thisInstance, curTopic.getId());
        deleteTopicTask.setOnFinishExecute(new DeleteTopicTask.RemoveTopicTaskOnFinishExecute() {

            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(CommonResult<String> cs) {
                // Trade topics (type 5) post TRADELIST_REFRESH, all others TOPICLIST_REFRESH; the
                // server's message text is then shown, and the screen closes.
                if (curTopic.getType() == 5) {
                    eventBus.post(new TopicEvent("com.obtenex.app.action.TRADELIST_REFRESH"));
                } else {
                    eventBus.post(new TopicEvent("com.obtenex.app.action.TOPICLIST_REFRESH"));
                }
                ActivityUtil.showToast(thisInstance, cs.getErrorMsg());
                finish();
            }
        });
        deleteTopicTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
    }

    protected void appraisalTopic() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("act", "topic_appraisal");
        // String concatenation turns a null tid into the text "null" in the request parameters.
        params.put("id", "" + tid);
        LinkHelper.launchWebActivity(thisInstance, getResources().getString(
                R.string.action_topic_appraisal), params);
    }

    /**
     * The mark chooses the operation (1 from the best action, 2 from pin and unpin); success
     * refreshes the user info, posts TOPICLIST_REFRESH, shows the server message and closes the
     * screen.
     */
    protected void manageTopic(int mark) {
        ManageTopicTask manageTopicTask = new ManageTopicTask(thisInstance, curTopic.getId(), mark);
        manageTopicTask.setOnFinishExecute(new ManageTopicTask.ManageTopicTaskOnFinishExecute() {

            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(CommonResult<String> cs) {
                LinkHelper.refreshUserInfo(thisInstance);
                if (eventBus != null) {
                    eventBus.post(new TopicEvent("com.obtenex.app.action.TOPICLIST_REFRESH"));
                }
                ActivityUtil.showToast(thisInstance, cs.getErrorMsg());
                finish();
            }
        });
        manageTopicTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
    }

    /**
     * 删除评论
     */
    private void deleteComment(Comment comment) {
        // On success, reloads the first comment page and shows the server's message; errors are
        // ignored.
        DeleteCommentTask deleteCommentTask = new DeleteCommentTask(thisInstance, comment.getId());
        deleteCommentTask.setOnFinishExecute(new DeleteCommentTask.RemoveCommmentTaskOnFinishExecute() {

            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(CommonResult<String> cs) {
                refreshCommentData(tid, true);
                ActivityUtil.showToast(thisInstance, cs.getErrorMsg());
            }
        });
        deleteCommentTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCommentRefreshReceiver != null) {
            unregisterReceiver(mCommentRefreshReceiver);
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
        setIntent(intent);
        processExtraData();
        curTopic = null;
        if (intent.getExtras() != null) {
            curTopic = (Topic) intent.getExtras().get("topic");
            position = intent.getIntExtra("position", 0);
            isComment = intent.getBooleanExtra("is_comment", false);
        }
        initData();
    }

    @Override
    public void onBackPressed() {
        // Opens the home screen first when MainActivity is not in the task, then still lets the
        // default Back handling run.
        if (!ActivityUtil.isExistActivity(thisInstance, MainActivity.class)) {
            LinkHelper.showHome(thisInstance);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back while the comment bar is shown only hides it and reports the key as unhandled
        // (false); every other key, and Back otherwise, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowComment) {
            hideAuctionComment();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
