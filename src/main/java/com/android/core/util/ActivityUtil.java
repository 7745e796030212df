/*
 * Static helpers that work straight off a Context, Activity or View: short toasts, showing and
 * hiding the soft keyboard, a check of this app's tasks for an activity, and AlertDialogs for a
 * text box, a single choice from a list, and camera-or-album. Dialog answers go back through the
 * three listener interfaces at the end, each dialog calling its listener from a button or item
 * click.
 */
package com.android.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.core.R;

import java.util.List;

/**
 * Toasts, the soft keyboard and small choice / input dialogs.
 */
public class ActivityUtil {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** A toast showing the given layout. */
    public static void showToastResView(Context context, int layoutId) {
        Toast toast = new Toast(context);
        // Inflated with no parent, so the layout's root size attributes are ignored and the toast
        // shows the view as inflated.
        toast.setView(LayoutInflater.from(context).inflate(layoutId, null));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void hideSystemKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for the window the view belongs to, so any view in that window
        // works; flag 0 hides it however it was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Shows the keyboard for the view (giving it the focus), or hides it. */
    public static void toggleSoftInput(View view, boolean show) {
        onFocusChange(view, show);
    }

    /** Shows the keyboard for the view when it has the focus, else hides it. */
    public static void onFocusChange(View view, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            // The input method serves the focused view, so focus is taken before asking to show
            // the keyboard.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Whether a task of this app has an activity of the class at its root or top. */
    public static boolean isExistActivity(Context context, Class<?> activity) {
        ComponentName name = new ComponentName(context, activity);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getAppTasks lists only this app's tasks, and each task is matched just by its bottom and
        // top activity, so an activity in the middle of a stack is not found.
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (name.equals(info.baseActivity) || name.equals(info.topActivity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A dialog with one text box holding value (at most maxLength characters of inputType); OK hands
     * the box to the listener. tag names the value edited.
     */
    public static void inputTextBox(Activity activity, int titleId, String tag, String value, int maxLength,
                                    int inputType, final InputTextBoxOnClickListener listener) {
        final EditText editText = new EditText(activity);
        // The tag travels with the box to the listener, so one listener can tell which value it
        // gets.
        editText.setTag(tag);
        editText.setInputType(inputType);
        // The length filter also applies to setText below, so a longer value is cut to maxLength
        // before it is shown.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setSingleLine(true);
        if (value != null) {
            editText.setText(value);
            // The cursor goes after the existing text so typing appends to it.
            editText.setSelection(editText.getText().length());
        }
        // A null cancel listener just dismisses the dialog; OK hands over the box itself so the
        // listener reads its text and tag.
        new AlertDialog.Builder(activity).setTitle(titleId).setView(editText)
                .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(dialog, which, editText);
                    }
                }).setNegativeButton(R.string.dialog_button_cancel, null).show();
    }

    public static void showSingleChooseDialog(Activity activity, int titleId, String[] items,
                                              ItemDialogOnChooseListener listener) {
        showSingleChooseDialog(new AlertDialog.Builder(activity).setTitle(titleId), items, listener);
    }

    public static void showSingleChooseDialog(Activity activity, String[] items, ItemDialogOnChooseListener listener) {
        showSingleChooseDialog(new AlertDialog.Builder(activity), items, listener);
    }

    private static void showSingleChooseDialog(AlertDialog.Builder builder, String[] items,
                                               final ItemDialogOnChooseListener listener) {
        // Item dialogs close on a tap, and which is the tapped index in items. Both public
        // overloads end here, one with a title and one without.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onChoose(dialog, which);
            }
        }).show();
    }

    /** Asks whether the photo comes from the camera or the album. */
    public static void showPhotoChooseDialog(Activity activity, final PhotoDialogOnChooseListener listener) {
        String[] items = {activity.getString(R.string.text_photo_camera), activity.getString(R.string.text_photo_album)};
        new AlertDialog.Builder(activity).setTitle(R.string.text_photo_choose)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera; any other index, here only 1, is the album.
                        if (which == 0) {
                            listener.chooseCamera(dialog);
                        } else {
                            listener.chooseAlbum(dialog);
                        }
                    }
                }).setNegativeButton(R.string.dialog_button_cancel, null).show();
    }

    /**
     * Gets the EditText itself so the listener reads both its text and its tag.
     */
    public interface InputTextBoxOnClickListener {
        void onClick(DialogInterface dialog, int which, EditText view);
    }

    public interface ItemDialogOnChooseListener {
        void onChoose(DialogInterface dialog, int which);
    }

    public interface PhotoDialogOnChooseListener {
        void chooseCamera(DialogInterface dialog);

        void chooseAlbum(DialogInterface dialog);
    }
}
