// Stand-in for UMeng social SDK's UMImage (SDK not served here): the picture of a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
