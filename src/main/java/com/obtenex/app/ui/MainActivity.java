/*
 * onCreate builds a four-tab host, each tab an Intent the host starts. Three tabs open
 * FragmentBackActivity pages through LinkHelper, and the fourth opens UserMainActivity with the
 * extras forwarded. The first-tab extra, the broadcast and the TabChanger interface all switch
 * tabs through changeTab. The only view state shared across events is the message tab's indicator
 * text, rewritten either from the IM conversation list or from a MessageEvent count. The receiver
 * and EventBus registrations made in onCreate are undone in onDestroy.
 */
package com.obtenex.app.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.core.action.TabChanger;
import com.obtenex.app.R;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.bean.event.LoginEvent;
import com.obtenex.app.bean.event.MessageEvent;
import com.obtenex.app.ui.user.UserMainActivity;
import com.obtenex.app.util.LinkHelper;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import de.greenrobot.event.EventBus;

/**
 * The main screen: a host of the tab screens, 0 home, 1 messages, 2 groups, 3 my own profile.
 * The extra "tab" picks the tab shown first; "allowDestroy" and "uid" go on to the profile tab. The
 * broadcast com.obtenex.app.action.MENU_CHANGE (extra "tab") and the tab screens' CHANGE_TAB switch
 * tabs. The messages tab's label shows the IM conversations' unread count, which the messages page
 * posts (LoginEvent CONVERSATION_UNREADNUM, CONVERSATION_UNREADNUM_REFRESH) and this screen counts
 * again on each resume; a logout clears it (MessageEvent UNREADNUM_REFRESH with 0).
 */
public class MainActivity extends TabActivity implements TabChanger {

    /**
     * Assigned in onCreate before the receiver is registered, because the receiver reads it.
     */
    private TabHost tabHost;
    /**
     * The message tab's indicator, kept so its text can change after the tabs are built.
     */
    private TextView messageLabel;

    private BroadcastReceiver menuChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no extra the current tab is the default, so such a broadcast leaves the tab as
            // it is.
            changeTab(intent.getIntExtra("tab", tabHost.getCurrentTab()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_shell_activity_main);
        tabHost = getTabHost();
        addTab("home", R.string.title_home, LinkHelper.getFragmentBackIntent(this, FragmentBackPage.HOME_PAGE));
        messageLabel = addTab("message", R.string.title_my_message,
                LinkHelper.getFragmentBackIntent(this, FragmentBackPage.MESSAGE_PAGE));
        addTab("group", R.string.title_group, LinkHelper.getFragmentBackIntent(this, FragmentBackPage.GROUP_PAGE));
        // UserMainActivity receives allowDestroy (false when absent) and uid (null when absent),
        // copied from this screen's intent.
        Intent userIntent = new Intent(this, UserMainActivity.class);
        userIntent.putExtra("allowDestroy", getIntent().getBooleanExtra("allowDestroy", false));
        userIntent.putExtra("uid", getIntent().getStringExtra("uid"));
        addTab("user", R.string.title_user_info, userIntent);
        // The index follows the order of the addTab calls; a missing extra shows tab 0, home.
        changeTab(getIntent().getIntExtra("tab", 0));
        // Registered only after the tabs exist, because each broadcast calls changeTab at once.
        registerReceiver(menuChangeReceiver, new IntentFilter("com.obtenex.app.action.MENU_CHANGE"));
        EventBus.getDefault().register(this);
    }

    /**
     * Builds a plain centered text indicator with 24 px top and bottom padding and returns it, so
     * the caller can keep a handle on it.
     */
    private TextView addTab(String tag, int label, Intent content) {
        TextView indicator = new TextView(this);
        indicator.setText(label);
        indicator.setGravity(Gravity.CENTER);
        indicator.setPadding(0, 24, 0, 24);
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(content));
        return indicator;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts again on every return to the screen, because the IM conversations may have
        // changed while it was hidden.
        showConversationsUnread();
    }

    public void onEventMainThread(LoginEvent event) {
        if ("com.obtenex.app.action.CONVERSATION_UNREADNUM".equals(event.getAction())
                || "com.obtenex.app.action.CONVERSATION_UNREADNUM_REFRESH".equals(event.getAction())) {
            showConversationsUnread();
        }
    }

    /**
     * Sums getUnreadMessageNum over every conversation except System ones. For example, two chats
     * with 3 and 2 unread plus a system one with 5 give 5.
     */
    private void showConversationsUnread() {
        long unread = 0;
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            if (conversation.getType() != TIMConversationType.System) {
                unread += conversation.getUnreadMessageNum();
            }
        }
        showUnread(unread);
    }

    public void onEventMainThread(MessageEvent event) {
        if ("com.obtenex.app.action.UNREADNUM_REFRESH".equals(event.getAction())) {
            showUnread(event.getUnread_num());
        }
    }

    /**
     * A count of zero or less shows the bare title; a count of 5 shows the title followed by "
     * (5)".
     */
    private void showUnread(long unread) {
        String label = getString(R.string.title_my_message);
        messageLabel.setText(unread > 0 ? label + " (" + unread + ")" : label);
    }

    @Override
    public void changeTab(int index) {
        tabHost.setCurrentTab(index);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(menuChangeReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
