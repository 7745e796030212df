// Stand-in for the Ping++ payment screen (SDK not served here); the app's <package>.wxapi.WXPayEntryActivity
// extends it and is started by name with the charge under EXTRA_CHARGE.
// Billing is not rebuilt: it answers RESULT_OK with pay_result "fail" (unpaid), unless a test's own
// call to setTestPayResult chose the answer for this app.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    private static Context testApp;
    private static String testPayResult;

    /** Test hook (no main code calls it): the pay_result ("success", "cancel", ...) this app's payments answer. */
    public static void setTestPayResult(Context context, String payResult) {
        testApp = context.getApplicationContext();
        testPayResult = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        String result = "fail";
        String error = "payment service unavailable";
        if (charge == null || charge.length() == 0) {
            error = "no charge";
        } else if (getApplicationContext() == testApp && testPayResult != null) {
            result = testPayResult;
            error = "";
        }
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        data.putExtra("error_msg", error);
        data.putExtra("extra_msg", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
