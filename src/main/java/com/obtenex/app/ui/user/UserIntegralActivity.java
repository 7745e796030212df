/*
 * Opens a web page, adding nothing to the parent's load-finished step.
 */
package com.obtenex.app.ui.user;

import com.obtenex.app.ui.other.WebActivity;

public class UserIntegralActivity extends WebActivity {
	@Override
	protected void onUrlLoadFinished() {
		super.onUrlLoadFinished();
	}
}
