package com.android.core.thirdpart.auth;

import android.net.Uri;
import android.os.Bundle;

/**
 * Reads the parameters of an authorization redirect.
 */
public class URLUtil {

    /** The parameters of the url's query and of its fragment (where tokens come), decoded. */
    public static Bundle parseUrl(String url) {
        Bundle values = new Bundle();
        Uri uri = Uri.parse(url);
        decode(uri.getEncodedQuery(), values);
        decode(uri.getEncodedFragment(), values);
        return values;
    }

    private static void decode(String params, Bundle values) {
        if (params == null) {
            return;
        }
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            }
        }
    }
}
