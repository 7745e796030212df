/*
 * Receives the change-tab broadcast and passes its "tab_index" extra to the TabChanger supplied in
 * the constructor.
 */
package com.android.core.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TabChangeReceiver extends BroadcastReceiver {

    private final TabChanger tabChanger;

    public TabChangeReceiver(TabChanger changer) {
        tabChanger = changer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Compares against the current field value, so the action must match the prefixed tag once
        // initTags has run.
        if (ActionTag.INTENT_ACTION_CHANGE_TAB.equals(action)) {
            // If the extra is missing, the index defaults to 0.
            final int tabIndex = intent.getIntExtra("tab_index", 0);
            tabChanger.changeTab(tabIndex);
        }
    }
}
