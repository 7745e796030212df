package com.android.core.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.core.action.ActionTag;
import com.android.core.action.TabChangeReceiver;
import com.android.core.action.TabChanger;

/**
 * A tab screen hosted in the main screen. A CHANGE_TAB broadcast (extra tab_index) makes the host
 * show that tab, when the host is a TabChanger. Hosted, back belongs to the host unless the screen
 * was opened on its own (setAllowDestroy(true)).
 */
public abstract class BaseMenuActivity extends BaseCommonActivity implements TabChanger {

    private TabChangeReceiver tabChangeReceiver;
    private boolean allowDestroy;

    /** Whether back closes this screen even when a host screen holds it. */
    public void setAllowDestroy(boolean allowDestroy) {
        this.allowDestroy = allowDestroy;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !allowDestroy && getParent() != null) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabChangeReceiver = new TabChangeReceiver(this);
        registerReceiver(tabChangeReceiver, new IntentFilter(ActionTag.INTENT_ACTION_CHANGE_TAB));
    }

    @Override
    public void changeTab(int index) {
        Activity host = getParent();
        if (host instanceof TabChanger) {
            ((TabChanger) host).changeTab(index);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(tabChangeReceiver);
        super.onDestroy();
    }
}
