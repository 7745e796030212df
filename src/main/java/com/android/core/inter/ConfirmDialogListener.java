package com.android.core.inter;

import android.content.DialogInterface;

/**
 * Answer to a confirm dialog.
 */
public interface ConfirmDialogListener {

    void onPositive(DialogInterface dialog);

    void onNegative(DialogInterface dialog);
}
