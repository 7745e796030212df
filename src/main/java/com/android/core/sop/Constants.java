package com.android.core.sop;

/**
 * Keys of the sharing platforms.
 */
public class Constants {

    /** The app's id at WeChat (the same placeholder as in SocialHelper's platform setup). */
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
}
