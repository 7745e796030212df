/*
 * Fixes the rules of several helpers as input and output pairs: ID card validation, HtmlUtil link
 * spans and tag filtering, TimeUtil age and countdown texts, and the TextUtil and UrlUtils text
 * rules. Each assertion works as a small specification, so changing a helper's output means
 * changing the matching pair here.
 */
package com.android.core.util;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.qcloud.im.listener.UrlClickableSpanListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void idCardNeedsItsCheckDigitAndARealBirthDate() {
        // The first two numbers differ only in the last character; a lowercase x check digit is
        // accepted, and changing the month to 13 fails the birth date check.
        assertTrue(IDCardUtil.validateCard("11010519491231002x"));
        assertFalse("wrong check digit", IDCardUtil.validateCard("110105194912310021"));
        assertFalse("13th month", IDCardUtil.validateCard("110105194913310021"));
        assertTrue("old 15-digit form", IDCardUtil.validateCard("110105491231002"));
        // Sixteen digits is neither the 15-digit form nor the 18-digit form, so it is rejected.
        assertFalse(IDCardUtil.validateCard("1101051949123100"));
    }

    @Test
    public void linksInContentGoToTheListener() {
        final List<String> urls = new ArrayList<String>();
        UrlClickableSpanListener listener = new UrlClickableSpanListener() {
            @Override
            public void onClick(String type, String id, String url) {
                urls.add(id + "=" + url);
            }
        };
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        // An anchor and a bare URL each give exactly one ClickableSpan; clicking it passes the
        // anchor text, or for a bare URL the URL itself, as id, together with the URL.
        for (String content : new String[]{"see <a href=\"http://a.example/x\">here</a>",
                "plain http://b.example/y text"}) {
            Spanned text = (Spanned) HtmlUtil.dealContent(tv.getContext(), tv, content, listener);
            ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
            assertEquals(1, spans.length);
            spans[0].onClick(tv);
        }
        assertEquals("[here=http://a.example/x, http://b.example/y=http://b.example/y]", urls.toString());
        // filterHtml drops the tags and decodes the ampersand entity.
        assertEquals("a & b", HtmlUtil.filterHtml("<b>a</b> &amp; b"));
    }

    @Test
    public void timesReadAsAgeAndCountdown() {
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", TimeUtil.getBetween(now - 5));
        assertEquals("5分钟前", TimeUtil.getBetween(now - 300));
        // This case passes milliseconds while the others pass seconds, and both are expected to
        // read correctly.
        assertEquals("3小时前", TimeUtil.getBetween((now - 3 * 3600) * 1000));
        assertEquals("2天前", TimeUtil.getBetween(now - 2 * 86400 - 10));
        // 3665 seconds is 1 hour, 1 minute and 5 seconds; a whole day count is written as a prefix
        // before the clock part.
        assertEquals("01:01:05", TimeUtil.getCountdown(3665));
        assertEquals("2天00:00:01", TimeUtil.getCountdown(2 * 86400 + 1));
        assertEquals("已结束", TimeUtil.getCutBetween(0));
        // 86400 + 7200 + 59 seconds is 1 day, 2 hours and 59 seconds; the leftover seconds are not
        // shown.
        assertEquals("剩余1天2小时", TimeUtil.getCutBetween(86400 + 7200 + 59));
    }

    @Test
    public void textRules() {
        // Six characters pass and five fail, and an inner space fails even at six characters.
        assertTrue(TextUtil.isVerifyPassWord("abc123"));
        assertFalse(TextUtil.isVerifyPassWord("abc12"));
        assertFalse(TextUtil.isVerifyPassWord("abc 123"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", TextUtil.md5("123456"));
        // The input is split on commas and the spaces are trimmed; the empty piece after the
        // trailing comma is dropped.
        assertEquals("[a, b]", TextUtil.StringToList("a, b,").toString());
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "help");
        params.put("q", "a b");
        // The parameters are appended with & to the query already in the URL, in LinkedHashMap
        // insertion order, with the space encoded as %20.
        assertEquals("http://h.example/?x=1&act=help&q=a%20b",
                com.dorvavia.util.UrlUtils.jointParams("http://h.example/?x=1", params));
    }
}
