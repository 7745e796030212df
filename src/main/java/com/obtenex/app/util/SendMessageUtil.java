package com.obtenex.app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the verify code of a received text message.
 */
public class SendMessageUtil {

    private static final Pattern CODE = Pattern.compile("\\d{4,6}");

    /** Puts the code (the first 4 to 6 digits) of the newest message in the inbox into box. */
    public static void getVerifyCodeFromSms(Context context, EditText box) {
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"body"}, null, null, "date desc");
        } catch (SecurityException e) {
            return; // READ_SMS not granted
        }
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                Matcher matcher = CODE.matcher(cursor.getString(0));
                if (matcher.find()) {
                    box.setText(matcher.group());
                }
            }
        } finally {
            cursor.close();
        }
    }
}
