/*
 * Opens the wallet page in the shared web screen under the purse title, and sends back actions
 * through the page's web history before closing the screen.
 */
package com.obtenex.app.ui.user;

import android.view.KeyEvent;
import android.view.View;

import com.obtenex.app.R;
import com.obtenex.app.ui.other.WebActivity;

public class UserPurseActivity extends WebActivity {

    private boolean allowDestroy = false;

    @Override
    protected void onSetUrl() {
        url = "https://app.wallet-host.example/wallet/";
    }

    @Override
    protected void onUrlLoadFinished() {
        super.onUrlLoadFinished();

        // Checked again after every page load: with history, the arrow goes back one page;
        // otherwise it closes the screen.
        if(webView.canGoBack()) {
            iv_back.setVisibility(View.VISIBLE);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    webView.goBack();
                }
            });
        } else{
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        btn_refresh.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        top_title.setText(R.string.title_user_purse);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated back press is handled here. It steps back in web history if
        // it can, otherwise it finishes, then still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (webView.canGoBack()) {
                webView.goBack();
                return false;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
