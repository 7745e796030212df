package com.android.core.sop;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for share contents.
 */
public class Util {

    /** The bitmap as JPEG bytes, quality lowered step by step until it is at most maxKb KB. */
    public static byte[] compressImage(Bitmap bitmap, int maxKb) {
        int quality = 100;
        byte[] bytes;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            quality -= 10;
        } while (bytes.length > maxKb * 1024 && quality > 0);
        return bytes;
    }
}
