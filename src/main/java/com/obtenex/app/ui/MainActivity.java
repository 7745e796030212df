package com.obtenex.app.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TabHost;

import com.android.core.action.TabChanger;
import com.obtenex.app.R;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.ui.group.GroupActivity;
import com.obtenex.app.ui.user.UserMainActivity;
import com.obtenex.app.util.LinkHelper;

/**
 * The main screen: a host of the tab screens, 0 home, 1 messages, 2 groups, 3 my own profile.
 * The extra "tab" picks the tab shown first; "allowDestroy" and "uid" go on to the profile tab. The
 * broadcast com.obtenex.app.action.MENU_CHANGE (extra "tab") and the tab screens' CHANGE_TAB switch
 * tabs.
 */
public class MainActivity extends TabActivity implements TabChanger {

    private TabHost tabHost;

    private BroadcastReceiver menuChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeTab(intent.getIntExtra("tab", tabHost.getCurrentTab()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_shell_activity_main);
        tabHost = getTabHost();
        addTab("home", R.string.title_home, new Intent(this, HomeActivity.class));
        addTab("message", R.string.title_my_message,
                LinkHelper.getFragmentBackIntent(this, FragmentBackPage.MESSAGE_PAGE));
        addTab("group", R.string.title_group, new Intent(this, GroupActivity.class));
        Intent userIntent = new Intent(this, UserMainActivity.class);
        userIntent.putExtra("allowDestroy", getIntent().getBooleanExtra("allowDestroy", false));
        userIntent.putExtra("uid", getIntent().getStringExtra("uid"));
        addTab("user", R.string.title_user_info, userIntent);
        changeTab(getIntent().getIntExtra("tab", 0));
        registerReceiver(menuChangeReceiver, new IntentFilter("com.obtenex.app.action.MENU_CHANGE"));
    }

    private void addTab(String tag, int label, Intent content) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label)).setContent(content));
    }

    @Override
    public void changeTab(int index) {
        tabHost.setCurrentTab(index);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(menuChangeReceiver);
        super.onDestroy();
    }
}
