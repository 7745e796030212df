/*
 * Shows the fixed help web address, and lets both the title-bar back icon and the hardware Back
 * key step back through the page history before closing the screen. After each page load, the back
 * icon is bound again: to webView.goBack while there is history, and otherwise to finish.
 * setListener is empty and does not call super, so the parent's listener setup is skipped.
 */
package com.obtenex.app.ui.user;

import android.view.KeyEvent;
import android.view.View;

import com.obtenex.app.R;
import com.obtenex.app.ui.other.WebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 帮助
 *
 */
public class UserHelpActivity extends WebActivity {

    @Override
    protected void onSetUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("act", "help");
        params.remove("app");
        this.url="http://m.sample-host.example/help/";
    }


    @Override
    protected void onUrlLoadFinished() {
        super.onUrlLoadFinished();
        // The click handler is bound again after every load, because whether the web view can go
        // back changes as the user navigates.
        if (webView.canGoBack()) {
            iv_back.setVisibility(View.VISIBLE);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.goBack();
                }
            });
        } else {
            top_title.setText(R.string.text_help);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   finish();
                }
            });
        }
        btn_refresh.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        top_title.setText(R.string.text_help);
    }


    @Override
    protected void setListener() {
    }


    /**
     * 截获android手机的back键,使用webkit的后退
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means that holding the key down acts only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (webView.canGoBack()) {
                webView.goBack();
                // Returning early skips super.onKeyDown, so the activity stays open after going
                // back in the page history.
                return false;
            }else{
                // Execution then falls through to super.onKeyDown with the activity already
                // finishing.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
