/*
 * Builds and shows platform AlertDialogs. One is a confirm dialog whose positive button runs the
 * given listener and whose negative button only closes it; the other is a one-button message
 * dialog built from resource ids.
 */
package com.android.core.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.core.R;

/**
 * Plain confirm and message dialogs of the helpers.
 */
public class ViewHelper {

    public static void showConfirmDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener onOk) {
        // The library's own OK and Cancel strings serve as default button labels.
        showConfirmDialog(context, title, message, R.string.dialog_button_ok, R.string.dialog_button_cancel, onOk);
    }

    public static void showConfirmDialog(Context context, String title, String message, int okId, int cancelId,
                                         DialogInterface.OnClickListener onOk) {
        // A null listener on the negative button makes it just dismiss the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(okId, onOk)
                .setNegativeButton(cancelId, null).show();
    }

    public static void showDialog(Context context, int titleId, int messageId, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId)
                .setPositiveButton(R.string.dialog_button_ok, onOk).show();
    }
}
