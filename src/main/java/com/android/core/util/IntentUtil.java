package com.android.core.util;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents of the system apps.
 */
public class IntentUtil {

    /** Opens the dialer with the number filled in. */
    public static Intent getDialIntent(String phone) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
    }
}
