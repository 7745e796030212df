/*
 * Validates input strings against fixed regular expressions. Each check uses matches(), so the
 * entire string must fit the pattern, not just part of it. The length-taking methods splice their
 * numbers into the pattern text, so a length of 4 gives \d{4}. A null argument reaches
 * Pattern.matcher and throws, except in isMobileNumber, which returns false for null or empty
 * input.
 */
package com.android.core.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
	/**
	 * 输入的是数字
	 */
	public static boolean isNumber(String str){
		// The * quantifier accepts zero digits, so an empty string returns true. Java's \d matches
		// only ASCII 0–9 here.
		Pattern p = Pattern.compile("\\d*",Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(str);
		return m.matches();
	}
    /**
     * 由数字组成指定长度
     */
    public static boolean isNumberWithLen(String str,int len){
        // Length 4 gives \d{4}: "1234" matches, while "123" and "12345" do not.
        Pattern p = Pattern.compile("\\d{"+len+"}",Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        return m.matches();
    }
    /**
     * 由字母、数字和下划线（即[a-zA-Z_0-9]或\w）组成
     */
    public static boolean isCharacter(String str){
        Pattern p = Pattern.compile("\\w*",Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        return m.matches();
    }
    /**
     * 由字母、数字和下划线（即[a-zA-Z_0-9]或\w）组成指定长度
     */
    public static boolean isCharacterWithLen(String str,int len){
        Pattern p = Pattern.compile("\\w{"+len+"}",Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        return m.matches();
    }
    /**
     * 由字母和数字组成指定长度
     */
    public static boolean isNumCharCombinationWithLen(String str,int minlen,int maxlen){
        // With minlen 6 and maxlen 16, "abc123" matches, while "abc_12" fails on the underscore.
        Pattern p = Pattern.compile("[A-Za-z0-9]{"+minlen+","+maxlen+"}",Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        return m.matches();
    }

	/**
	 * 是否是手机号码
	 *
	 * @return boolean 格式正确返回true
	 */
	public static boolean isMobileNumber(String mobiles) {
		boolean matches = false;
		if (!TextUtils.isEmpty(mobiles)) {
			// 通用：匹配11位阿拉伯数字
			Pattern p = Pattern.compile("^\\d{11}$");
			Matcher m = p.matcher(mobiles);
			matches = m.matches();
		}
		return matches;
	}

    /**
     * @param minlen 不能小于0
     * @param maxlen 不能小于0
     */
    public static boolean isChineseLength(String str,int minlen,int maxlen){
        // The range U+4E00–U+9FA5 covers the basic CJK ideographs, so Chinese punctuation and
        // Latin letters make the check fail.
        String regEx = "[\\u4e00-\\u9fa5]{"+minlen+","+maxlen+"}";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.matches();
    }
}
