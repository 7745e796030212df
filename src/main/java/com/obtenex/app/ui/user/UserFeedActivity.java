/*
 * Shows the web page for choosing feed categories (act=userFeed), with a back button and a
 * "complete" button in the title bar. Login is checked twice: initData closes the screen and opens
 * the login screen when no user is logged in, and the complete button checks again when pressed.
 * Saving is done by the page itself, which saveFeedCategory reaches through a JavaScript call. A
 * result for request code 33 either loads the page through the parent's initData or closes the
 * screen.
 */
package com.obtenex.app.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.event.LoginEvent;
import com.obtenex.app.ui.other.WebActivity;
import com.obtenex.app.util.LinkHelper;
import com.dorvavia.util.LogUtils;
import com.dorvavia.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class UserFeedActivity extends WebActivity {

    @Override
    protected void onSetUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("act", "userFeed");
        this.url = UrlUtils.jointParams("https://app.sample-host.example/", params);
    }

    @Override
    protected void initView() {
        super.initView();
        // The text back button stands in for the image one, which is hidden.
        btn_back.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.GONE);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText(R.string.text_complete);
        top_title.setText(R.string.title_user_feed);
        top_title.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        ObteNexApplication application = (ObteNexApplication) mApplication;
        // finish does not stop this method, so the login screen is still opened after the activity
        // is marked to close.
        if(application.getLoginUser()==null){
            finish();
            LinkHelper.showUserLogin(thisInstance,0);
        }else {
            super.initData();
        }
    }

    public void onEvent(LoginEvent event){
        if(event!=null && "com.obtenex.app.action.USER_LOGIN".equals(event.getAction())){

        }
    }


    @Override
    protected void setListener() {
        super.setListener();

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login state is read again on each click, because it can change while the
                // page is open.
                if(((ObteNexApplication) mApplication).getLoginUser()!=null){
                    saveFeedCategory();
                }else{
                    showToast(R.string.text_no_login);
                    finish();
                }
            }
        });
    }


    /**
     * 完成
     */
    public void saveFeedCategory(){
        // Runs the loaded page's global saveFeedCategory function through a javascript: URL, so
        // that function must exist in the page.
        webView.loadUrl("javascript:saveFeedCategory()");
    }



    @Override
    protected void onUrlLoadFinished() {
        super.onUrlLoadFinished();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("onActivityResult: requestCode:" + requestCode+",resultCode:"+resultCode);
        // Other request codes are ignored here and are not passed on to the parent.
        if (requestCode == 33) {
            if (resultCode ==Activity.RESULT_OK) {
                super.initData();
            }else{
                finish();
            }
        }
    }
}
