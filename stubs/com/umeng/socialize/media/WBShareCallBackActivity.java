// Stand-in for UMeng social SDK's WBShareCallBackActivity (SDK not served here): the Weibo share
// callback screen; the stand-in gets no callbacks, so it only closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
