/*
 * Hosts the home screen's pager with a single list tab, plus a search entry and a publish button.
 * initFragment finds the views and builds the tab adapter, and setListener then attaches click and
 * page listeners to those same views, so it depends on initFragment having run first. A publish
 * tap opens a popup that is built on first use, and the event handler closes it again once a
 * publish completes. isShowGuide is the state shared by initData, the event handler and the
 * one-time guide dialog, and activity results are passed on to every tab fragment.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.constant.CorePreferences;
import com.android.core.fragment.BaseViewPagerFragment;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.ui.fragment.home.HomeListFragment;
import com.obtenex.app.ui.view.PublishWindow;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.util.LogUtils;

/**
 * 首页
 */
public class HomeViewPagerFragment extends BaseViewPagerFragment {

    private View view_search;

    private ImageView iv_publish;

    /**
     * Created on the first publish click and reused afterwards, so its dismiss listener and init
     * run only once.
     */
    private PublishWindow mPublishWindow;


    /**
     * Set by initData and by the HOME_GUIDE event, and cleared by initGuide once the guide dialog
     * has been shown.
     */
    private boolean isShowGuide = false;

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent container, so the layout root's layout parameters are not
        // resolved against one here.
        View innerView = layoutInflater.inflate(R.layout.viewpage_fragment_home, null);
        return innerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initFragment(View view) {
        view_search = view.findViewById(R.id.view_search);
        iv_publish = (ImageView) view.findViewById(R.id.iv_publish);
        view_search.setVisibility(View.VISIBLE);
        iv_publish.setVisibility(View.VISIBLE);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        // The adapter is built on the child fragment manager, so the tab pages belong to this
        // fragment rather than to the host activity.
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mViewPager);
        setScreenPageLimit();
    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter tabsAdapter) {
        //全部
        tabsAdapter.addTab(getActivity().getResources().getString(R.string.title_all), "home_all", HomeListFragment.class, null);
    }

    @Override
    protected void initData() {
        isShowGuide = true;
    }

    @Override
    protected void setListener() {

        view_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The analytics event is recorded before the search screen opens, so every tap is
                // counted.
                MobclickAgent.onEvent(thisInstance, "trade_search");
                LinkHelper.showSearch(thisInstance);
            }
        });

        iv_publish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ObteNexApplication sApplication = (ObteNexApplication) getActivity().getApplication();
                // A null login user means nobody is signed in: the tap goes to the login screen
                // instead of the popup, and no publish event is recorded.
                if (sApplication.getLoginUser() == null) {
                    LinkHelper.showUserLogin(getActivity(), 0);
                } else {
                    MobclickAgent.onEvent(getActivity(), "home_publish");
                    // The tapped view becomes the anchor the popup is shown against.
                    showPublishWindow(v);
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only selecting page index 1 is reported to analytics; every other position is
                // ignored.
                if (position == 1) {
                    MobclickAgent.onEvent(thisInstance, "user_recommend");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showPublishWindow(View v) {
        // Built and initialised once; later calls skip straight to showing the existing window.
        if (mPublishWindow == null) {
            mPublishWindow = new PublishWindow(thisInstance);
            mPublishWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });
            mPublishWindow.init();
        }
        mPublishWindow.showPublishWindow(v, 100);
    }


    /**
     * Does nothing if the popup has never been created, so it can run before any publish click.
     */
    private void hidePublishWindow() {
        if (mPublishWindow != null) {
            mPublishWindow.dismiss();
        }
    }

    /**
     * Dispatches on the event's action string; a null event or an unmatched action does nothing.
     * Both publish-complete actions close the popup, but only the non-auction one then opens the
     * group of the published topic.
     */
    public void onEvent(TopicEvent event) {
        if (event != null) {
            if ("com.obtenex.app.action.PUBLISH_COMPLETE".equals(event.getAction())) {
                hidePublishWindow();
                LinkHelper.showGroupClick(thisInstance, event.getTopic().getGroup());
            } else if ("com.obtenex.app.action.PUBLISH_COMPLETE_AUCTION".equals(event.getAction())) {
                hidePublishWindow();
            } else if ("com.obtenex.app.action.TOPICLIST_REFRESH".equals(event.getAction())) {
                // The refresh action is only logged here.
                LogUtils.d("首页发布刷新列表");
            } else if ("com.obtenex.app.action.HOME_GUIDE".equals(event.getAction())) {
                isShowGuide = true;
            }
        }

    }

    private void initGuide() {
        ObteNexApplication obtenexApp = (ObteNexApplication) thisInstance.getApplication();
        // The first-time flag is keyed by the runtime class's toString, so a subclass would get
        // its own flag. After the dialog is shown the flag is stored as false, so it appears only
        // once per key.
        if (obtenexApp.isFirstVersion(this.getClass().toString())) {
            final Dialog dialog = new Dialog(thisInstance, R.style.guide_group_dialog);
            dialog.setContentView(R.layout.activity_home_guide);
            dialog.findViewById(R.id.guide_close_view).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            obtenexApp.setIsFirstVersion(this.getClass().toString(), false);
            isShowGuide = false;
        }


    }

    private void initGuideTips() {
        // Anchors a small popup just below the publish button, shifted 10 pixels right and 40
        // pixels up; it is focusable and ignores touches outside it.
        View contentView = LayoutInflater.from(thisInstance.getParent()).inflate(
                R.layout.pop_comment_tools, null);
        PopupWindow popTips = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popTips.setAnimationStyle(R.style.PopupAnimation);
        popTips.setOutsideTouchable(false);
        popTips.showAsDropDown(iv_publish, 10, -40);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShowGuide) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CorePreferences.DEBUG("HomeViewPagerFragment requestCode:" + requestCode + ",resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        int fragment_count = mTabsAdapter.getCount();
        // After the parent's own handling, the result is forwarded to every tab fragment the
        // adapter reports.
        for (int i = 0; i < fragment_count; i++) {
            Fragment fragment = mTabsAdapter.getItem(i);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops event handlers from being called on this fragment after it is
        // destroyed.
        if (eventBus != null) {
            eventBus.unregister(this);
        }
    }
}
