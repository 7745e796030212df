package com.obtenex.app.wxapi;

import com.pingplusplus.android.PaymentActivity;

/**
 * The payment screen the app starts by name; Ping++'s PaymentActivity pays the charge it is given.
 */
public class WXPayEntryActivity extends PaymentActivity {
}
