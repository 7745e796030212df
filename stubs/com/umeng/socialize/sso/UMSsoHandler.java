// Stand-in for UMeng social SDK's UMSsoHandler (SDK not served here).
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
