/*
 * Holds the request codes that match photo, camera and album results in activity callbacks, and
 * the action strings used to send and receive in-app broadcasts. The action strings are mutable
 * statics. initTags rewrites them with the app's package name as a prefix, so two apps built on
 * this code do not receive each other's broadcasts. Receivers such as the logout listener in
 * BaseCommonActivityWithFragment read a field's value when they register. So initTags has to run
 * before any receiver registers and before any intent is built.
 */
package com.android.core.action;

public class ActionTag {

    /** 拍照 定义一个-请求码常量 */
    public static final int PHOTO_IMAGE_REQUEST_CODE = 10;
    /** 摄像头拍照 定义一个-请求码常量 */
    public static final int PHOTO_CAMERA_REQUEST_CODE = 11;
    /** 截屏结果 定义一个-请求码常量 */
    public static final int PHOTO_RESULT_REQUEST_CODE = 12;

    /** KITKAT-4.4 版本兼容 */
    public static final int PHOTO_SELECT_PIC_KITKAT = 13;

    /** 相册多选 */
    public static final int PHOTO_MULTI_REQUEST_CODE = 14;

    /** album调用结果 */
    public static final int PHOTO_CHOOSE_RESULT_CANCELED_CODE = 50;
    /**
     * The two album result codes, 50 and 51, are kept apart from the request codes 10 to 14.
     */
    public static final int PHOTO_CHOOSE_RESULT_OK_CODE = 51;

    /** 广播频道定义开始 */
    public static String INTENT_ACTION_CHANGE_TAB = "com.android.core.action.CHANGE_TAB";
    public static String INTENT_ACTION_LOGGED_OUT = "com.android.core.action.LOGGED_OUT";
    public static String INTENT_ACTION_LOGGED_OUT_ACCOUNT = "com.android.core.action.LOGGED_OUT_ACCOUNT";
    public static String INTENT_ACTION_LOGGED_IN = "com.android.core.action.LOGGED_IN";
    public static String INTENT_ACTION_CHANGE_CITY = "com.android.core.action.CHANGE_CITY";
    public static String INTENT_ACTION_CAPTURE_FINISH = "com.android.core.action.CAPTURE_FINISH";
    public static String INTENT_ACTION_REFRESH_USER_INFO = "com.android.core.action.REFRESH_USER_INFO";
    /**
     * This value is left out of initTags, so it never gets the package prefix.
     */
    public static String INTENT_ACTION_WEIXIN = "com.tencent.mm";
    /** 广播频道定义结束 */

    /** 初始化各个广播TAG，加上应用前缀 */
    public static void initTags(String packageName) {
        // Each string is rebuilt from its fixed suffix, so a second call replaces the prefix
        // rather than stacking it. For "com.example.app", the tab action becomes
        // "com.example.app.com.android.core.action.CHANGE_TAB".
        INTENT_ACTION_CHANGE_TAB = packageName + ".com.android.core.action.CHANGE_TAB";
        INTENT_ACTION_LOGGED_OUT = packageName + ".com.android.core.action.LOGGED_OUT";
        INTENT_ACTION_LOGGED_OUT_ACCOUNT = packageName + ".com.android.core.action.LOGGED_OUT_ACCOUNT";
        INTENT_ACTION_LOGGED_IN = packageName + ".com.android.core.action.LOGGED_IN";
        INTENT_ACTION_CHANGE_CITY = packageName + ".com.android.core.action.CHANGE_CITY";
        INTENT_ACTION_CAPTURE_FINISH = packageName + ".com.android.core.action.CAPTURE_FINISH";
        INTENT_ACTION_REFRESH_USER_INFO = packageName + ".com.android.core.action.REFRESH_USER_INFO";
    }

}
