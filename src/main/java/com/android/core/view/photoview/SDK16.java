/*
 * Posts a runnable to run on the view's next animation frame, needing API 16.
 */
package com.android.core.view.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
        public static void postOnAnimation(View view, Runnable r) {
            view.postOnAnimation(r);
        }
}
