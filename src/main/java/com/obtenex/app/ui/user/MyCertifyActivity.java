/*
 * Web page screen for certification, built on WebActivity. It supplies the start URL from a small
 * parameter map, adds a title and a right-hand button that opens a rate explanation page, reloads
 * the web view when a MYCERTIFY_REFRESH WebEvent arrives, and after each page load shows the right
 * button and hides the refresh button.
 */
package com.obtenex.app.ui.user;

import android.view.View;

import com.obtenex.app.R;
import com.obtenex.app.bean.event.WebEvent;
import com.obtenex.app.ui.other.WebActivity;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class MyCertifyActivity extends WebActivity {

    @Override
    protected void onSetUrl() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("act", "mycertify");
        // The map only ever holds "act", so removing "app" changes nothing and the URL carries a
        // single parameter.
        params.remove("app");
        url = UrlUtils.jointParams("https://app.sample-host.example/", params);
    }

    public void onEvent(WebEvent event) {
        // getAction is called on a non-null event, so an event with no action would throw.
        if(event != null && event.getAction().equals("com.obtenex.app.action.MYCERTIFY_REFRESH")) {
            webView.reload();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        btn_right.setText(R.string.text_rate_explain);
    }

    @Override
    protected void setListener() {
        super.setListener();
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(thisInstance, "rate_explain");
                String appurl = "https://app.sample-host.example//help/17.html";
                LinkHelper.showWebActivity(thisInstance, getResources().getString(R.string.text_rate_explain),
                        appurl);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        top_title.setText(R.string.text_certify);
    }

    /**
     * The right button appears only once a load finishes; until then it keeps whatever visibility
     * the base layout gives it.
     */
    @Override
    protected void onUrlLoadFinished() {
        super.onUrlLoadFinished();
        btn_right.setVisibility(View.VISIBLE);
        btn_refresh.setVisibility(View.GONE);
    }
}
