/*
 * Shows a buy list split into rounds: a Gallery of round names and a ViewPager with one
 * BuyListFragment tab per round, kept in step so that picking either one moves the other. A
 * RadioGroup switches the publish source between "2" and "1" and rebuilds the rounds and tabs each
 * time; only source "1" shows the publish button, which opens the AddBuyFragment dialog. The
 * fragment registers on the default EventBus in onCreate and unregisters in onDestroy. A buy
 * publish-complete event builds a summary popup, and a Handler shows it one second later over a
 * dimmed window; its share button runs ShareCompleteTask, which closes the popup.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.bean.common.CommonResult;
import com.android.core.constant.CorePreferences;
import com.android.core.fragment.BaseListFragment;
import com.android.core.photoselector.model.PhotoModel;
import com.android.core.task.CommonAsyncTask;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Filter;
import com.obtenex.app.bean.Round;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.helper.SocialHelper;
import com.obtenex.app.task.ShareCompleteTask;
import com.obtenex.app.ui.adapter.RoundAdapter;
import com.obtenex.app.ui.fragment.publish.AddBuyFragment;
import com.obtenex.app.ui.fragment.topic.BuyListFragment;
import com.obtenex.app.ui.view.CustomShareBoard;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BuyViewPagerFragment extends BaseListFragment {

    protected ImageView iv_back, iv_publish;
    protected TextView btn_right;
    protected ViewPager mViewPager;
    protected ViewPageFragmentAdapter mTabsAdapter;
    private RadioGroup mTabGroup;
    private Gallery selector_gallery;

    private List<Filter> cateFilter;

    private View top_tab;

    private RoundAdapter roundAdapter;
    private List<Round> roundList;

    /**
     * Read from the application in initFragment and passed to every Round.getStatusBuy call in
     * onSetupTabAdapter; it stays 0 until initFragment runs.
     */
    private long timeDiff = 0;
    /**
     * Rebuilt by showPublishInfo on each publish event; the delayed handler message, the close
     * button and the share task all act on whichever instance is current at that moment.
     */
    private PopupWindow popupWindow;

    /**
     * Built once in initData and reused for every publish tap; activity results are forwarded to
     * it.
     */
    private AddBuyFragment addAuctionFragment;

    // 1用户发布，2官方发布
    protected String pub_source = "2";

    private EventBus eventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onEvent receive TopicEvent posts; onDestroy unregisters so the bus
        // stops calling a destroyed fragment.
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_buylist, null);
    }

    @Override
    protected void initFragment(View view) {
        // Must be read before initData builds the tabs, since the default round choice depends on
        // it.
        timeDiff = ((ObteNexApplication) getActivity().getApplication()).getTimeDiff();

        top_tab = view.findViewById(R.id.top_tab);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_publish = (ImageView) view.findViewById(R.id.iv_publish);
        btn_right = (TextView) view.findViewById(R.id.btn_right);
        // Hidden at start because pub_source begins as "2", the case in which
        // CheckedChangeListener also hides it.
        iv_publish.setVisibility(View.GONE);
        mViewPager = (ViewPager) view
                .findViewById(R.id.view_pager);
        mTabGroup = (RadioGroup) view.findViewById(R.id.tab_group);

        // Uses the child fragment manager, so the round tab fragments are nested in this fragment.
        mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mViewPager);

        mTabGroup.setOnCheckedChangeListener(new CheckedChangeListener());
        mViewPager.addOnPageChangeListener(new PageChangeListener());
        // Keeps up to four pages on each side of the current one alive instead of recreating them
        // on swipe.
        mViewPager.setOffscreenPageLimit(4);

        roundAdapter = new RoundAdapter(getActivity());
        selector_gallery = (Gallery) view
                .findViewById(R.id.tip_selector_gallery);
        selector_gallery.setAdapter(roundAdapter);
        // Gallery selection drives the pager; PageChangeListener does the reverse, so the two stay
        // on the same round index.
        selector_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void initData() {
        // Order matters: initFilter labels the radio buttons found in initFragment, and
        // initViewPager needs roundAdapter and mTabsAdapter from there too.
        initFilter();
        initAddAuctionFragment();
        initViewPager(pub_source);
    }

    /**
     * Rebuilds the round list, empties the adapter and adds the tabs again. The tab bundles take
     * the pub_source field in getBundle, so callers set the field before calling.
     */
    private void initViewPager(String pub_source) {
        initRound();
        mTabsAdapter.removeAll();
        onSetupTabAdapter(mTabsAdapter);
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        iv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user who is not logged in is sent to the login screen, and no dialog is shown.
                if (((ObteNexApplication) getActivity().getApplication()).getLoginUser() == null) {
                    LinkHelper.showUserLogin(getActivity(), 0);
                } else {
                    MobclickAgent.onEvent(getActivity(), "auction_publish");
                    // Guards against showing the dialog a second time while it is already added,
                    // for example after a double tap.
                    if(!addAuctionFragment.isAdded()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("gid", gid);
                        addAuctionFragment.setArguments(bundle);
                        addAuctionFragment.show(getChildFragmentManager(), "add_auction_dialog");
                    }
                }
            }
        });

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkHelper.launchWebActivity(thisInstance, getResources().getString(R.string.action_apply), "applyFlashSale");
            }
        });
    }

    /**
     * Pairs each label with the value at the same index. Both arrays must be the same length, and
     * mTabGroup needs at least that many RadioButton children, or the loop fails.
     */
    private void initFilter() {
        String[] cateFilters = getResources().getStringArray(R.array.action_auction_type);
        String[] cateFilterVals = getResources().getStringArray(R.array.action_auction_type_val);

        cateFilter = new ArrayList<>();
        for (int i = 0; i < cateFilters.length; i++) {
            cateFilter.add(new Filter(cateFilterVals[i], cateFilters[i]));
            RadioButton child = (RadioButton)mTabGroup.getChildAt(i);
            child.setText(cateFilters[i]);
        }
    }

    /**
     * Clears the gallery adapter and refills it with a fresh Round for each value string, so
     * repeated calls do not add duplicates.
     */
    private void initRound() {
        String[] rounds = getResources().getStringArray(R.array.choose_auction_round_val);
        roundAdapter.clear();
        roundList = new ArrayList<Round>();
        for (int i = 0; i < rounds.length; i++) {
            roundList.add(new Round(rounds[i]));
        }
        roundAdapter.addAll(roundList);
        roundAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses the first round whose buy status is 1 or 2; e.g. statuses [0, 3, 1, 2] give
     * choosePosition 2. If none match, it stays 0. A null roundList adds no tabs.
     */
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        if (null != roundList) {
            int choosePosition = 0;
            int position = 0;
            // select the first round whose buy status is 2 or 1
            for (Round round : roundList) {
                if (round.getStatusBuy(timeDiff) == 2) {
                    choosePosition = position;
                    break;
                }

                if (round.getStatusBuy(timeDiff) == 1) {
                    choosePosition = position;
                    break;
                }

                position++;
            }
            // One tab per round, with the round name as both title and tag.
            for (Round round : roundList) {
                adapter.addTab(round.getName(), round.getName(), BuyListFragment.class,
                        getBundle(gid, type, round.getName()));
            }
            // Moves the gallery to the chosen round, and the gallery listener then moves the pager
            // to it.
            selector_gallery.setSelection(choosePosition, true);
        }
    }

    private void initAddAuctionFragment() {
        addAuctionFragment = AddBuyFragment.newInstance();
        // After a publish, the tab adapter is notified so the pages refresh.
        addAuctionFragment.setOnAuctionCallBack(new AddBuyFragment.AddBuyOnCallBack() {
            @Override
            public void onCallBack(List<PhotoModel> choosePics) {
                mTabsAdapter.notifyDataSetChanged();
            }
        });
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the gallery highlight on the page the user swiped to.
            selector_gallery.setSelection(position);
        }
    }

    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Checked ids other than these two are ignored and leave the tabs as they are.
            switch (checkedId) {
                case R.id.rb_one:
                    // Set before initViewPager so that the rebuilt tabs get the new source in
                    // their bundles.
                    pub_source = "2";
                    initViewPager(pub_source);
                    iv_publish.setVisibility(View.GONE);
                    break;
                case R.id.rb_two:
                    pub_source = "1";
                    initViewPager(pub_source);
                    iv_publish.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Only builds and wires the popup; sharePopupHandler shows it later.
     */
    private void showPublishInfo(final Activity activity, final Topic topic) {
        View popView = LayoutInflater.from(activity).inflate(
                R.layout.pop_publish_info, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // With no focus, a background drawable and outside touch enabled, a tap outside the popup
        // dismisses it.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity
                .getResources(), (Bitmap) null));
        popupWindow.setOutsideTouchable(true);

        popupWindow.setAnimationStyle(R.style.menu_tool);
        // Undoes the 0.5 dimming applied by the handler, whichever way the popup is closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });

        TextView tv_publish_info = (TextView) popView.findViewById(R.id.tv_publish_info);
        ImageView iv_cancel = (ImageView) popView.findViewById(R.id.iv_cancel);
        Button btn_share = (Button) popView.findViewById(R.id.btn_share);

        // Formats the used points, round and ranking of the published topic into the summary text.
        String publish_info = activity.getResources().getString(R.string.text_publish_addit, topic.getUsedpoint(), topic.getRound(), topic.getRanking());
        tv_publish_info.setText(publish_info);

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completed share runs the follow-up task; cancel and error leave the popup
                // open.
                SocialHelper.getInstance(activity).setShareTopic(activity, topic, new CustomShareBoard.SharePostListener() {
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media) {
                        shareTopicComplete(activity, topic.getId());
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media) {

                    }
                });
            }
        });
    }

    /**
     * Dismisses the popup on both success and error, so the popup closes whatever the result.
     */
    private void shareTopicComplete(Activity activity, String tid) {
        ShareCompleteTask shareCompleteTask = new ShareCompleteTask(activity, tid, "auction");
        shareCompleteTask.setOnFinishExecute(new ShareCompleteTask.ShareOnFinishExecute() {
            @Override
            public void onSuccess(CommonResult<String> cs) {
                popupWindow.dismiss();
            }

            @Override
            public void onError() {
                popupWindow.dismiss();
            }
        });
        // Runs on the shared executor rather than the default serial one, so it doesn't wait
        // behind other tasks.
        shareCompleteTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
    }

    /**
     * Handles only what 0, sent by onEvent. It assumes popupWindow has been built and the fragment
     * is still attached to an activity.
     */
    private Handler sharePopupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    WindowManager.LayoutParams lp = getActivity().getWindow()
                            .getAttributes();
                    // Dims the whole activity window while the popup is shown; the dismiss
                    // listener restores alpha 1.
                    lp.alpha = 0.5f;
                    getActivity().getWindow().setAttributes(lp);
                    // Anchored directly below the top tab bar.
                    popupWindow.showAsDropDown(top_tab, 0, 0);
                    popupWindow.update();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * gid and type come from the arguments, while pub_source is read from the field, so it follows
     * the current radio choice.
     */
    private Bundle getBundle(String gid, int type, String round) {
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putInt("type", type);
        bundle.putString("round", round);
        bundle.putString("pub_source", pub_source);
        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CorePreferences.DEBUG("TopicViewPager requestCode:" + requestCode + ",resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the publish dialog so it receives results from activities it started.
        if (addAuctionFragment != null) {
            addAuctionFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reacts only to the buy publish-complete action; null events and other actions do nothing.
     * The popup appears after a 1000 ms delay.
     */
    public void onEvent(TopicEvent event) {
        if (event != null) {
            if ("com.obtenex.app.action.PUBLISH_COMPLETE_BUY".equals(event.getAction())) {
                showPublishInfo(getActivity(), event.getTopic());
                sharePopupHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        // Drops any pending show message so the popup is not shown after the fragment is gone.
        sharePopupHandler.removeMessages(0);
    }
}
