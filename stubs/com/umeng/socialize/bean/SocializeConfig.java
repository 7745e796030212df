// Stand-in for UMeng social SDK's SocializeConfig (SDK not served here).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    /** The stand-in starts no sign-in screen, so no request code has a handler. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
