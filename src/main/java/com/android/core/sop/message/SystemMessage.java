/*
 * Opens the device's SMS composer with the given text filled in as the message body, through an
 * ACTION_VIEW intent on an empty smsto: uri started from the caller's context.
 */
package com.android.core.sop.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemMessage {
    public static void sendMsg(Context context, String text) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        mIntent.putExtra("sms_body", text);
        mIntent.setType("vnd.android-dir/mms-sms");
        context.startActivity(mIntent);
    }
}
