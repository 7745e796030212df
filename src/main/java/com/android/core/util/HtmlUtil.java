package com.android.core.util;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.qcloud.im.listener.UrlClickableSpanListener;

/**
 * HTML content for text views: links (in the markup or written as plain web addresses) become
 * clickable and are handed to a listener instead of the browser.
 */
public class HtmlUtil {

    /** Shows the content in the text view with clickable links. */
    public static void filterContent(Context context, TextView tv, String content, UrlClickableSpanListener listener) {
        tv.setText(dealContent(context, tv, content, listener));
    }

    /**
     * The content with its links made clickable; a tapped link calls
     * listener.onClick("url", link text, url). Makes the text view follow link taps.
     */
    public static CharSequence dealContent(Context context, TextView tv, String content,
                                           final UrlClickableSpanListener listener) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(content == null ? "" : content));
        if (text.getSpans(0, text.length(), URLSpan.class).length == 0) {
            // Linkify would drop the links of the markup, so it runs only on text without any.
            Linkify.addLinks(text, Linkify.WEB_URLS);
        }
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            final String title = text.subSequence(start, end).toString();
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onClick("url", title, span.getURL());
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        return text;
    }

    /** The text of the markup, tags removed. */
    public static String filterHtml(String html) {
        return html == null ? "" : Html.fromHtml(html).toString().trim();
    }
}
