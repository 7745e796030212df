/*
 * Web page screen that offers sharing in place of refreshing. Share title, text and picture can
 * arrive as intent extras. After each page load, any extras that are not empty override the
 * parent's share values, and the share icon passes the page url and those values to SocialHelper.
 */
package com.obtenex.app.ui.other;

import android.text.TextUtils;
import android.view.View;

import com.obtenex.app.helper.SocialHelper;
import com.dorvavia.util.LogUtils;

public class ShareWebActivity extends WebActivity {
	private String cur_share_title, cur_share_pic, cur_share_content;

	@Override
	protected void initView() {
		super.initView();
		// The same visibility is set again after every page load, so the header stays share-only.
		btn_refresh.setVisibility(View.GONE);
		ic_share.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		super.initData();

		// Missing extras come back null and are skipped by the isEmpty checks in
		// onUrlLoadFinished.
		cur_share_content = getIntent().getStringExtra("share_content");
		cur_share_pic = getIntent().getStringExtra("share_pic");
		cur_share_title = getIntent().getStringExtra("share_title");
	}

	@Override
	protected void onUrlLoadFinished() {
		super.onUrlLoadFinished();
		btn_refresh.setVisibility(View.GONE);
		ic_share.setVisibility(View.VISIBLE);

		// Only non-empty extras override; otherwise share_title, share_content and share_pic keep
		// whatever values the parent set.
		if (!TextUtils.isEmpty(cur_share_title)) share_title = cur_share_title;
		if (!TextUtils.isEmpty(cur_share_content)) share_content = cur_share_content;
		if (!TextUtils.isEmpty(cur_share_pic)) share_pic = cur_share_pic;

		// A fresh listener is attached on each load, so the share uses the url and share values
		// current at click time.
		ic_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.d("share_pic:" + share_pic + ",share_title:" + share_title + ",share_content:" + share_content);
				SocialHelper.getInstance(thisInstance).setShareUrl(thisInstance, url, share_pic, share_title, share_content);
			}
		});
	}

	@Override
	protected void setListener() {
		super.setListener();
	}
}
