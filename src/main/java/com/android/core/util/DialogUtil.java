/*
 * Builds and shows an AlertDialog with a message, optionally a title, and a confirm and a cancel
 * button. All three public overloads end in show, which wires both buttons to the listener. The
 * resource-id overloads turn their ids into text through the context first. Each button closes the
 * dialog before the listener hears of the tap.
 */
package com.android.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.core.R;
import com.android.core.inter.ConfirmDialogListener;

/**
 * Confirm dialogs: a message, a confirm button and a cancel button.
 */
public class DialogUtil {

    public static void showConfrimDialog(Context context, int msgId, int okId, ConfirmDialogListener listener) {
        // Both ids are resolved to text here, so this overload also takes the shared cancel label
        // from the text overload below.
        showConfrimDialog(context, context.getString(msgId), context.getString(okId), listener);
    }

    public static void showConfrimDialog(Context context, String msg, String ok, ConfirmDialogListener listener) {
        show(new AlertDialog.Builder(context).setMessage(msg), ok, context.getString(R.string.dialog_button_cancel),
                listener);
    }

    /**
     * Only this overload sets a title and lets the caller pick the cancel text.
     */
    public static void showConfrimDialog(Context context, int titleId, int msgId, int okId, int cancelId,
                                         ConfirmDialogListener listener) {
        show(new AlertDialog.Builder(context).setTitle(titleId).setMessage(msgId), context.getString(okId),
                context.getString(cancelId), listener);
    }

    private static void show(AlertDialog.Builder builder, String ok, String cancel,
                             final ConfirmDialogListener listener) {
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing first means the listener gets a dialog that is already closed, so it
                // can open another without stacking.
                dialog.dismiss();
                listener.onPositive(dialog);
            }
        }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onNegative(dialog);
            }
        }).show();
    }
}
