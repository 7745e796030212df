/*
 * Shows another user's profile: a header with their details and follow, chat and menu actions sits
 * above a two-column, pull-to-refresh grid of that user's trade or auction topics. initView builds
 * the header and grid, initData reads the "uid" extra, fetches the user and loads the first page,
 * and setListener wires the header and grid. setListener uses views found by initView, so it must
 * run after it. The fetched User is kept in curUser and drives initUserInfo and refreshUI, which
 * also overwrite uid with the loaded user's id. The isTrade flag, toggled by the tab group, picks
 * which list task refreshData starts, and a TRADELIST_REFRESH event from EventBus reloads the
 * current list from the first page.
 */
package com.obtenex.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonListResult;
import com.android.core.bean.common.CommonResult;
import com.android.core.constant.CorePreferences;
import com.android.core.task.CommonAsyncTask;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.android.core.view.CircleImageView;
import com.android.core.view.ListFooterView;
import com.android.core.view.UserIconBox;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.User;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.listener.UserOnComplainListener;
import com.obtenex.app.task.AddFollowTask;
import com.obtenex.app.task.GetAuctionListTask;
import com.obtenex.app.task.GetTradeListTask;
import com.obtenex.app.task.GetUserInfoTask;
import com.obtenex.app.task.LockUserTask;
import com.obtenex.app.task.RemoveFollowTask;
import com.obtenex.app.ui.adapter.TopicGridAdapter;
import com.obtenex.app.ui.view.CustomShareBoard;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;
import com.obtenex.app.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dorvavia.view.GridViewWithHeaderAndFooter;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshGridViewWithHeader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserProfileActivity extends BaseCommonActivity {


    /**
     * Default EventBus instance, registered in preparedCreate so onEvent receives TopicEvent
     * posts, and kept so onDestroy can unregister the same instance.
     */
    private EventBus eventBus;
    /**
     * Header layout inflated in initView and added as the grid's header view; every header widget
     * is looked up inside it rather than in the activity layout.
     */
    private View topUserView;

    /**
     * Makes the status bar translucent on API 19 and above; older versions are left unchanged.
     */
    private void setImmersionStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //版本4.4以上
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Sets the content layout that initView searches with findViewById, then registers this
     * activity for EventBus events.
     */
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_profile);
        eventBus = EventBus.getDefault();
        eventBus.register(this);

    }


    /**
     * Paging state shared with the list tasks: the refresh flag set before each load is read back
     * in the completion callback to tell a first-page load from a load-more.
     */
    protected RefreshInfo refreshInfoGrid;

    /**
     * Profile owner's id: first the intent's "uid" extra, then replaced by the loaded user's id in
     * refreshUI; used for list loads, the certify and rating pages, and reloads after a lock or
     * unlock.
     */
    private String uid;

    private CircleImageView iv_avatar;
    private ImageView iv_back, iv_more;
    private ImageView iv_sex;
    private ImageView iv_vip;
    private TextView tv_nickname, tv_mysign;
    private TextView tv_trade_success_num, tv_good_praise_num;
    private TextView tv_user_credit_label, tv_user_credit_val;
    private TextView tv_user_guarantee;
    private TextView tv_follow_text, top_title;
    private View sex_view;
    private TextView tv_topic_num;
    private View view_topic;
    private View view_trade;
    private View view_trade_info;
    protected TopicGridAdapter topicGridAdapter;

    protected View nodata_layout, loading_layout;
    private View icon_top;
    private View btn_msg, btn_follow;
    private View top_header;
    private UserIconBox userIconView;
    private View user_info_view;
    private android.widget.RadioGroup mTabGroup;

    protected PullToRefreshGridViewWithHeader topic_gridview;
    protected ListFooterView footerView;
    /**
     * User returned by GetUserInfoTask; it stays null until that call succeeds, so click handlers
     * that need it check for null first.
     */
    private User curUser;

    /**
     * Unfollows uid in the background; on success the label, icon and btn_follow's selected state
     * switch back to 'follow'. A failure changes nothing, so the button keeps showing 'followed'.
     */
    private void removeFollow(final Context context, final TextView tv_follow, String uid) {
        RemoveFollowTask task = new RemoveFollowTask(context, uid);
        task.setOnFinishExecute(new RemoveFollowTask.RemoveFollowTaskOnFinishExecute() {
            @Override
            public void onSuccess(CommonResult<User> cs) {
                tv_follow.setText(R.string.btn_user_follow);
                // btn_follow's selected state is what the follow click handler reads to choose
                // between add and remove, so it must stay in step with the label.
                btn_follow.setSelected(false);
                tv_follow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_follow, 0, 0, 0);
            }

            @Override
            public void onError() {
            }
        });
        task.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
    }

    /**
     * Mirror of removeFollow: on success it marks the button as followed and logs an analytics
     * event; on error the UI stays as it was.
     */
    private void addFollow(final Context context, final TextView tv_follow, String uid) {
        AddFollowTask task = new AddFollowTask(context, uid);
        task.setOnFinishExecute(new AddFollowTask.AddFollowTaskOnFinishExecute() {
            @Override
            public void onSuccess(CommonResult<User> cs) {
                tv_follow.setText(R.string.btn_user_followed);
                tv_follow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_followed, 0, 0, 0);
                btn_follow.setSelected(true);
                MobclickAgent.onEvent(thisInstance, "user_follow");
            }

            @Override
            public void onError() {
            }
        });
        task.execute();
    }

    /**
     * Loads the user for uid. Success stores the result in curUser and rebuilds the header through
     * initUserInfo; failure shows the text_user_nothing toast and closes the activity.
     */
    private void getUserInfo(final String uid) {
        GetUserInfoTask task = new GetUserInfoTask(thisInstance, uid);
        task.setOnFinishExecute(new GetUserInfoTask.GetUserInfoOnFinish() {
            @Override
            public void onSuccess(CommonResult<User> cs) {
                curUser = cs.getResultData();
                initUserInfo();
            }

            @Override
            public void onError() {
                showToast(R.string.text_user_nothing);
                finish();
            }
        });
        task.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
    }


    @Override
    protected void initView() {
        topUserView = LayoutInflater.from(thisInstance).inflate(R.layout.top_user_profile, null);
        nodata_layout = LayoutInflater.from(thisInstance).inflate(R.layout.no_sale, null);
        // The grid stays hidden and the loading view visible until the first list result or error
        // arrives.
        topic_gridview = (PullToRefreshGridViewWithHeader) findViewById(R.id.gridview);

        topic_gridview.setMode(PullToRefreshBase.Mode.BOTH);
        topic_gridview.setVisibility(View.GONE);

        loading_layout = findViewById(R.id.loading_layout);
        loading_layout.setVisibility(View.VISIBLE);
        icon_top = findViewById(R.id.icon_top);
        // Header and footer are added before setAdapter; the no-data footer stays in the grid for
        // good and is only shown or hidden by haveData and noData.
        topic_gridview.getRefreshableView().addHeaderView(topUserView);

        topic_gridview.getRefreshableView().addFooterView(nodata_layout);
        refreshInfoGrid = new RefreshInfo();
        // Page size comes from RefreshInfo.PAGE_SIZE; the list tasks receive this object together
        // with the grid and the adapter.
        refreshInfoGrid.setAvgpage(RefreshInfo.PAGE_SIZE);

        topic_gridview.getRefreshableView().setNumColumns(2);
        topicGridAdapter = new TopicGridAdapter(thisInstance);
        topic_gridview.setAdapter(topicGridAdapter);
        // Header lookups need topUserView, so this runs last, after inflation.
        initUserHeader();
    }

    /**
     * Finds every header widget inside topUserView and attaches the tab listener that switches
     * between the trade and auction lists.
     */
    private void initUserHeader() {
        top_header = topUserView.findViewById(R.id.top_header);
        iv_back = (ImageView) topUserView.findViewById(R.id.btn_back);
        iv_more = (ImageView) topUserView.findViewById(R.id.btn_more);
        iv_vip = (ImageView) topUserView.findViewById(R.id.iv_vip);

        iv_sex = (ImageView) topUserView.findViewById(R.id.iv_sex);
        iv_avatar = (CircleImageView) topUserView.findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) topUserView.findViewById(R.id.tv_nickname);
        userIconView = (UserIconBox) topUserView.findViewById(R.id.icons_view);
        tv_follow_text = (TextView) topUserView.findViewById(R.id.tv_follow_text);
        tv_mysign = (TextView) topUserView.findViewById(R.id.tv_mysign);
        tv_trade_success_num = (TextView) topUserView.findViewById(R.id.tv_trade_success_num);
        tv_good_praise_num = (TextView) topUserView.findViewById(R.id.tv_good_praise_num);
        tv_user_guarantee = (TextView) topUserView.findViewById(R.id.tv_user_guarantee);
        tv_user_credit_val = (TextView) topUserView.findViewById(R.id.tv_user_credit_val);
        tv_user_credit_label = (TextView) topUserView.findViewById(R.id.tv_user_credit_label);

        view_trade_info = topUserView.findViewById(R.id.view_trade_info);
        sex_view = topUserView.findViewById(R.id.sex_view);
        user_info_view = topUserView.findViewById(R.id.user_info_view);

        view_topic = topUserView.findViewById(R.id.view_topic);
        btn_msg = (View) topUserView.findViewById(R.id.btn_msg);
        btn_follow = (View) topUserView.findViewById(R.id.btn_follow);
        mTabGroup = (RadioGroup) topUserView.findViewById(R.id.tab_group);
        mTabGroup.setOnCheckedChangeListener(new CheckedChangeListener());
    }

    /**
     * A missing or empty uid skips the user fetch, but the first list page is still requested with
     * that uid.
     */
    protected void initData() {
        uid = this.getIntent().getStringExtra("uid");
        if (!TextUtils.isEmpty(uid)) {
            getUserInfo(uid);
        }
        refreshData(true);
    }

    /**
     * Selects which list refreshData loads: true for trades, the starting list; false for
     * auctions.
     */
    private boolean isTrade = true;

    @Override
    protected void setListener() {
        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The message button does nothing until the user is loaded; with no logged-in user it
        // opens the login screen instead of the chat.
        btn_msg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (null != curUser) {
                    MobclickAgent.onEvent(thisInstance, "ta_chat");
                    if (((ObteNexApplication) mApplication).getLoginUser() == null) {
                        LinkHelper.showUserLogin(thisInstance, 34);
                    } else {
                        LinkHelper.showUserChat(thisInstance, curUser);
                    }
                }
            }
        });
        //头像查看
        iv_avatar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                if (null == curUser) return;
                MobclickAgent.onEvent(thisInstance, "user_avatar_look");
                // The album viewer takes a list, so the single avatar URL is wrapped in one and
                // shown from index 0.
                List<String> avatars = new ArrayList<String>();
                avatars.add(curUser.getAvatar());
                LinkHelper.showPhotoAlbum(thisInstance, 0, avatars);
            }
        });
        // Only logs an analytics event; no screen is opened.
        user_info_view.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                //求认证
                MobclickAgent.onEvent(thisInstance, "ta_certify");
            }
        });
        tv_nickname.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                //查看认证
                MobclickAgent.onEvent(thisInstance, "ta_nickname");
                LinkHelper.showUserCertify(thisInstance, uid);
            }
        });
        // Opens the rating web page with act=myrate and the profile's uid; a null uid becomes the
        // text "null" through string concatenation.
        view_trade_info.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                MobclickAgent.onEvent(thisInstance, "user_tarate");
                Map<String, String> params = new HashMap<String, String>();
                params.put("act", "myrate");
                params.put("uid", "" + uid);
                LinkHelper.launchWebActivity(thisInstance,
                        getResources().getString(R.string.text_trade_good_rate), params);
            }
        });
        topic_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position goes straight to the adapter; the guard only rejects negative
                // values.
                if (position >= 0) {
                    MobclickAgent.onEvent(thisInstance, "ta_trade_topic");
                    Topic topic = topicGridAdapter.getItem(position);
                    LinkHelper.showTopicDetail(thisInstance, topic.getId(), topic.getType());
                }
            }
        });
        // Pull-down reloads from the first page, and pull-up appends the next page. Pull-up only
        // works while the mode is BOTH, which noData turns off.
        topic_gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                refreshData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                refreshData(false);
            }
        });
        topic_gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the last visible item is past the ninth. For
                // example, first 4 plus 6 visible gives 10, which is over 9, so the button shows.
                if (firstVisibleItem + visibleItemCount > 9) {
                    icon_top.setVisibility(View.VISIBLE);
                } else {
                    icon_top.setVisibility(View.GONE);
                }
            }
        });

        // Tapping the empty-state footer retries a first-page load of the current tab.
        nodata_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData(true);
            }
        });

        icon_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(thisInstance, "user_profile_gotop");
                // Jumps straight back to the top of the grid.
                topic_gridview.getRefreshableView().setSelection(0);
            }
        });
    }

    /**
     * Called only after curUser is set. Shows the action buttons, sets the follow label from
     * is_follow (any value above 0 counts as followed), binds the follow click, then fills the
     * rest through refreshUI.
     */
    private void initUserInfo() {
        btn_follow.setVisibility(View.VISIBLE);
        btn_msg.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        if (curUser.getIs_follow() > 0) {
            tv_follow_text.setText(R.string.btn_user_followed);
            tv_follow_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_followed, 0, 0, 0);
            btn_follow.setSelected(true);
        } else {
            tv_follow_text.setText(R.string.btn_user_follow);
            btn_follow.setSelected(false);
            tv_follow_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_follow, 0, 0, 0);
        }

        // Bound here rather than in setListener because it needs curUser's id. Following requires
        // a login; otherwise a toast is shown and no request is sent.
        btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "ta_follow");
                if (((ObteNexApplication) mApplication).getLoginUser() != null) {
                    if (btn_follow.isSelected()) {
                        removeFollow(thisInstance, tv_follow_text, curUser.getId());
                    } else {
                        addFollow(thisInstance, tv_follow_text, curUser.getId());
                    }
                } else {
                    showToast(R.string.text_no_login);
                }
            }
        });
        // refreshUI runs after the buttons were made visible, so it can hide follow and message
        // again when the profile belongs to the logged-in user.
        refreshUI(curUser);
    }

    /**
     * Fills the header fields from user and sets uid to the user's id. When user is null the
     * fields are left untouched, but the 'more' menu is still shown and bound.
     */
    private void refreshUI(final User user) {
        if (user != null) {
            this.uid = user.getId();
            // Concatenation turns a null nickname into the text "null" instead of an empty label.
            tv_nickname.setText(user.getNickname() + "");

            tv_trade_success_num.setText(getResources().getString(
                    R.string.text_trade_success_num, user.getSell_num()));
            tv_good_praise_num.setText(getResources().getString(
                    R.string.text_good_praise_num, user.getRate_num()));
            // The guarantee amount is shown only when it is positive; zero or a negative value
            // hides the view.
            if (user.getTrade_guarantee() > 0) {
                tv_user_guarantee.setText(user.getTrade_guarantee() + "");
                tv_user_guarantee.setVisibility(View.VISIBLE);
            } else {
                tv_user_guarantee.setVisibility(View.GONE);
            }
            UIHelper.showUserCertifyLevel(tv_user_credit_label, user);
            tv_user_credit_val.setText(user.getCredits() + "");

            if (!TextUtils.isEmpty(user.getSign())) {
                tv_mysign.setText(user.getSign() + "");
            } else {
                tv_mysign.setText(R.string.text_user_no_sign);
            }

            // The sex row is always hidden here.
            sex_view.setVisibility(View.GONE);
            setImage(iv_avatar, user.getAvatar(), R.drawable.ic_default_avatar, 1, ImageView.ScaleType.CENTER_CROP);

            if (user.getIs_vip() > 0) {
                iv_vip.setVisibility(View.VISIBLE);
            } else {
                iv_vip.setVisibility(View.GONE);
            }
            // Viewing one's own profile hides follow and message. This compares uid, which was
            // just set from user, with the logged-in user's id.
            if (((ObteNexApplication) mApplication).getLoginUser() != null && uid.equals(((ObteNexApplication) mApplication).getLoginUser().getId())) {
                btn_follow.setVisibility(View.GONE);
                btn_msg.setVisibility(View.GONE);
            }
        }
        iv_more.setVisibility(View.VISIBLE);
        // The popup menu gets the logged-in user, which may be null, and this profile's user; the
        // share callbacks do nothing.
        iv_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ViewHelper.showUserInfoPopupMenu(thisInstance, view
                        , ((ObteNexApplication) mApplication).getLoginUser(), user
                        , new CustomShareBoard.SharePostListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media) {

                    }
                }, new UserOnComplainListener() {
                    @Override
                    public void onUserLock() {
                        // Starts a LockUserTask for curUser; on success it shows the server's
                        // message and reloads the user so the header reflects the new state.
                        LockUserTask task = new LockUserTask(thisInstance, curUser.getId());
                        task.setOnListener(new LockUserTask.LockUserTaskOnFinishExecute() {
                            @Override
                            public void onSuccess(CommonResult<String> cs) {
                                showToast(cs.getErrorMsg());
                                getUserInfo(uid);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                        task.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);


                    }


                    @Override
                    public void onUserUnLock() {
                        // Same flow as the lock branch: one LockUserTask for curUser, then a
                        // message and a reload of the user on success.
                        LockUserTask task = new LockUserTask(thisInstance, curUser.getId());
                        task.setOnListener(new LockUserTask.LockUserTaskOnFinishExecute() {
                            @Override
                            public void onSuccess(CommonResult<String> cs) {
                                showToast(cs.getErrorMsg());
                                getUserInfo(uid);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                        task.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
                    }
                });
            }
        });
    }

    /**
     * Restores two-way pulling so more pages can load, and hides the empty footer.
     */
    private void haveData() {
        topic_gridview.setMode(PullToRefreshBase.Mode.BOTH);
        topic_gridview.setVisibility(View.VISIBLE);
        nodata_layout.setVisibility(View.GONE);
    }

    /**
     * Limits pulling to pull-down, because there is nothing further to page. It also shows the
     * footer, which doubles as a retry button.
     */
    private void noData() {
        topic_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        topic_gridview.setVisibility(View.VISIBLE);
        nodata_layout.setVisibility(View.VISIBLE);
        topicGridAdapter.notifyDataSetChanged();
    }

    /**
     * A refresh empties the adapter first, so the new first page is not appended to old items,
     * including those from the other tab; isTrade then picks the task.
     */
    private void refreshData(boolean isrefresh) {
        if (isrefresh)
            topicGridAdapter.clear();

        if (isTrade)
            refreshTradeData(isrefresh);
        else
            refreshAuctionData(isrefresh);
    }

    /**
     * Sets the shared refresh flag before starting the task. Only the trade task is given
     * is_unsale set to "1".
     */
    private void refreshTradeData(boolean isrefresh) {
        refreshInfoGrid.refresh = isrefresh;
        GetTradeListTask task = new GetTradeListTask(thisInstance,
                topic_gridview, refreshInfoGrid, topicGridAdapter, uid);
        task.setIs_unsale("1");
        task.setOnFinishExecute(new GetTradeListTask.GetTradeListOnCompleteExecute() {
            @Override
            public void onSuccess(CommonListResult<Topic> list) {
                loading_layout.setVisibility(View.GONE);
                // Only first-page results decide the empty state; a load-more that returns nothing
                // leaves the grid as it is.
                if (refreshInfoGrid.refresh) {
                    if (null != list.getResultData() && list.getResultData().size() > 0) {
                        haveData();
                    } else {
                        noData();
                    }
                }
            }

            @Override
            public void onBefore() {
            }

            @Override
            public void onError() {
                // Any error, even on a load-more, switches to the empty state with pull-up turned
                // off.
                loading_layout.setVisibility(View.GONE);
                noData();
            }
        });
        task.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
    }

    /**
     * Same flow as refreshTradeData, but with the auction task and without the is_unsale flag.
     */
    private void refreshAuctionData(boolean isrefresh) {
        refreshInfoGrid.refresh = isrefresh;
        GetAuctionListTask task = new GetAuctionListTask(thisInstance,
                topic_gridview, refreshInfoGrid, topicGridAdapter, uid);
        task.setOnFinishExecute(new GetAuctionListTask.GetAuctionListOnCompleteExecute() {
            @Override
            public void onSuccess(CommonListResult<Topic> list) {
                loading_layout.setVisibility(View.GONE);
                if (refreshInfoGrid.refresh) {
                    if (null != list.getResultData() && list.getResultData().size() > 0) {
                        // As in the trade branch, this shows the grid, restores paging and hides
                        // the empty footer.
                        haveData();
                    } else {
                        noData();
                    }
                }
            }

            @Override
            public void onError() {
                loading_layout.setVisibility(View.GONE);
                noData();
            }
        });
        task.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
    }

    /**
     * Every request code falls through to the base handler after a debug log.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CorePreferences.DEBUG("requestCode:" + requestCode + ",resultCode:" + resultCode);
        switch (requestCode) {
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * EventBus calls this for each posted TopicEvent. Only the TRADELIST_REFRESH action causes a
     * reload, and it reloads whichever tab is active, trades or auctions.
     */
    public void onEvent(TopicEvent event) {
        if ("com.obtenex.app.action.TRADELIST_REFRESH".equals(event.getAction())) {
            //刷新交易列表
            refreshData(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unregisters so that EventBus no longer holds or calls this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != eventBus)
            eventBus.unregister(this);
    }

    /**
     * Switching tabs sets isTrade and reloads from the first page; ids other than the two tabs are
     * ignored.
     */
    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_trade:
                    isTrade = true;
                    refreshData(true);
                    break;
                case R.id.rb_auction:
                    isTrade = false;
                    refreshData(true);
                    break;
            }
        }
    }
}
