/*
 * Turns a text into a SpannableString in which each [:istop] or [:isbest] mark is covered by an
 * icon, and leaves the rest of the text unchanged.
 */
package com.obtenex.app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.obtenex.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marks in a text shown as icons: [:istop] (pinned) and [:isbest] (best).
 */
public class ExpressionUtil {

    private static final Pattern MARK = Pattern.compile("\\[:(istop|isbest)\\]");

    public static SpannableString getTextWithImage(Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = MARK.matcher(text);
        while (matcher.find()) {
            // Group 1 holds the mark's word: istop picks the top icon, and isbest, the only other
            // word the pattern accepts, picks the mark icon.
            Drawable icon = context.getResources().getDrawable(
                    "istop".equals(matcher.group(1)) ? R.drawable.ph_icon_top : R.drawable.ph_icon_mark);
            // Without bounds the drawable has an empty size and would not show.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            spannable.setSpan(new ImageSpan(icon), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
