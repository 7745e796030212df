/*
 * Shows the About screen: a title, the app version rendered from a formatted string resource, a
 * back button, and a share button that hands off to SocialHelper.
 */
package com.obtenex.app.ui.other;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.obtenex.app.R;
import com.obtenex.app.helper.SocialHelper;

/**
 * <p/>
 * Description: 关于我们
 */
public class AboutActivity extends BaseCommonActivity {

    private TextView tv_version;
    private TextView top_title;
    private ImageView btn_back;
    private ImageView btn_share;


    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);

    }

    @Override
    protected void initView() {
        top_title = (TextView) findViewById(R.id.top_title);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_share = (ImageView) findViewById(R.id.btn_share);

        top_title.setText(R.string.title_about);
        btn_share.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);

        tv_version = (TextView) findViewById(R.id.tv_version);
    }


    @Override
    protected void initData() {
        // text_version is a format string filled with the application's version; Html.fromHtml
        // then renders any markup the resource contains instead of showing the tags as text.
        String version = getResources().getString(R.string.text_version, mApplication.getVersion());
        tv_version.setText(Html.fromHtml(version));
    }

    @Override
    protected void setListener() {


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AboutActivity.this.finish();
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing goes through the SocialHelper instance obtained for this activity, which
                // is passed both as the context and as the share host.
                SocialHelper.getInstance(AboutActivity.this).setShareApp(AboutActivity.this);
            }
        });

    }

}
