/*
 * Shows the discovery page inside the shared web screen. onSetUrl builds the page URL from an act
 * parameter plus the API's common parameters. After each page load, the back button appears only
 * when the web view has history, and the refresh button is always hidden.
 */
package com.obtenex.app.ui;

import android.view.KeyEvent;
import android.view.View;

import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.ui.other.WebActivity;

import java.util.HashMap;
import java.util.Map;

public class DiscoveryWebActivity extends WebActivity {

	private boolean allowDestroy = false;

	@Override
	protected void onSetUrl() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "discovery");
		((ObteNexApplication) mApplication).getApi()
				.addCommonParams(params);
		// Removes any app entry the common parameters added, so the base URL's own app value is
		// the only one.
		params.remove("app");
		url = ((ObteNexApplication) mApplication).getApi()
				.genrateUrl("http://www.app-host.example/?app=touch", params);
	}

	@Override
	protected void onUrlLoadFinished() {
		super.onUrlLoadFinished();
		if (webView.canGoBack()) {
			btn_back.setVisibility(View.VISIBLE);
			btn_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					webView.goBack();
				}
			});
		} else {
			btn_back.setVisibility(View.GONE);
		}
		
		btn_refresh.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		super.initData();

		top_title.setText(R.string.title_discovery);
	}

	@Override
	protected void setListener() {
		webView.getProgressbar().setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// allowDestroy is private and never set true here, so a first back press returns false
		// without calling super.onKeyDown; repeated presses and other keys fall through to the
		// base handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (!allowDestroy) {
				return false;
			} else {
				webView.goBack();
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
