package com.android.core.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversions.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Same as dip2px, with the system's display metrics. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
