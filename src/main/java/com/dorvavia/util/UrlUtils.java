package com.dorvavia.util;

import android.net.Uri;

import java.util.Map;

/**
 * Web addresses with parameters.
 */
public class UrlUtils {

    /** The address with the parameters added to its query, URL-encoded. */
    public static String jointParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(Uri.encode(e.getKey())).append('=')
                    .append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }
}
