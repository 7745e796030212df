package com.android.core.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Text checks and conversions.
 */
public class TextUtil {

    private static final String SEPARATOR = ",";

    /** 11 digits. */
    public static boolean isMobliePhone(String phone) {
        return RegexUtil.isMobileNumber(phone);
    }

    /** 6 to 16 letters or digits. */
    public static boolean isVerifyPassWord(String password) {
        return password != null && RegexUtil.isNumCharCombinationWithLen(password, 6, 16);
    }

    /** Lower-case hex MD5 of the UTF-8 text, 32 characters. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A cache key for the given text. */
    public static String generateKey(String text) {
        return md5(text);
    }

    /** "a,b,c" to [a, b, c]; null for empty text. */
    public static List<String> StringToList(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        for (String s : text.split(SEPARATOR)) {
            if (s.trim().length() > 0) {
                list.add(s.trim());
            }
        }
        return list;
    }

    /** [a, b, c] to "a,b,c"; "" for null. */
    public static String listToString(List<String> list) {
        return list == null ? "" : TextUtils.join(SEPARATOR, list);
    }

    /** The list without repeated items, first occurrences kept in order. */
    public static <T> List<T> removeDuplicate(List<T> list) {
        return new ArrayList<T>(new LinkedHashSet<T>(list));
    }

    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
