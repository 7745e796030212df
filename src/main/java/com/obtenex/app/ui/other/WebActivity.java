package com.obtenex.app.ui.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.view.ProgressWebView;
import com.obtenex.app.R;
import com.obtenex.app.bean.event.WebEvent;

import de.greenrobot.event.EventBus;

/**
 * A web page (extras "url" and "title"). Subclasses set their own url in onSetUrl and act on each
 * loaded page in onUrlLoadFinished. The screen is on the EventBus while it lives.
 */
public class WebActivity extends BaseCommonActivity {

    protected ProgressWebView webView;
    protected TextView top_title;
    /** The text back button, hidden unless a subclass shows it; iv_back is the icon one. */
    protected TextView btn_back;
    protected ImageView iv_back;
    protected ImageView btn_refresh;
    protected ImageView ic_share;
    protected TextView btn_right;
    protected EventBus eventBus;

    protected String url;
    /** What a share of the page shows: the page's title once it has loaded. */
    protected String share_title, share_content, share_pic;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screens_shell_activity_web);
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    /** Keeps the screen a valid EventBus subscriber; subclasses act on the events they know. */
    public void onEvent(WebEvent event) {
    }

    @Override
    protected void initView() {
        webView = (ProgressWebView) findViewById(R.id.webview);
        top_title = (TextView) findViewById(R.id.top_title);
        btn_back = (TextView) findViewById(R.id.btn_back);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_refresh = (ImageView) findViewById(R.id.btn_refresh);
        ic_share = (ImageView) findViewById(R.id.ic_share);
        btn_right = (TextView) findViewById(R.id.btn_right);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                super.onPageFinished(view, loadedUrl);
                onUrlLoadFinished();
            }
        });
    }

    @Override
    protected void setListener() {
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        iv_back.setOnClickListener(close);
        btn_back.setOnClickListener(close);
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    @Override
    protected void initData() {
        if (getIntent().hasExtra("title")) {
            top_title.setText(getIntent().getStringExtra("title"));
        }
        url = getIntent().getStringExtra("url");
        onSetUrl();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Sets url when the screen shows a page of its own; by default the extra "url" is shown. */
    protected void onSetUrl() {
    }

    /** Runs after each page has loaded: the refresh button shows, the share takes the page's title. */
    protected void onUrlLoadFinished() {
        btn_refresh.setVisibility(View.VISIBLE);
        share_title = webView.getTitle();
        share_content = share_title;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventBus != null && eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }
}
