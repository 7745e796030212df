/*
 * Holds the logged-in IM user's id in a static field, null until set.
 */
package com.qcloud.im;

/**
 * 当前登录IM的用户
 */
public class TLSHelper {
    public static String userID = null;
}
