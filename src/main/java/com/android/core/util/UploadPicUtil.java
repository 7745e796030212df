package com.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.core.action.ActionTag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Photos for upload: temp names, scaled copies and the avatar crop.
 */
public class UploadPicUtil {

    /** A new file name for a photo in dir, e.g. "IMG_1700000000000.jpg". */
    public static String createTempFile(String dir) {
        new File(dir).mkdirs();
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Writes a JPEG copy of src to dst whose short side is at most size and long side at most
     * maxSize.
     */
    public static void createImageThumbnail(Context context, String src, String dst, int size, int maxSize,
                                            int quality) throws IOException {
        Bitmap bitmap = decode(src, size, maxSize);
        if (bitmap == null) {
            throw new IOException("not an image: " + src);
        }
        float scale = Math.min(1f, Math.min((float) size / Math.min(bitmap.getWidth(), bitmap.getHeight()),
                (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight())));
        Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true) : bitmap;
        OutputStream out = new FileOutputStream(dst);
        try {
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }

    /** The image at path, decoded at about width x height (long side at most maxSize), or null. */
    public static Bitmap loadImgThumbnail(String path, int width, int height, int maxSize) {
        return decode(path, Math.min(width, height), Math.min(maxSize, Math.max(width, height)));
    }

    /** Decodes path with the largest power-of-two reduction that keeps the short side >= size. */
    private static Bitmap decode(String path, int size, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (shortSide / (sample * 2) >= size && longSide / (sample * 2) >= maxSize / 2) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Starts the system crop of src as a square 300x300 avatar written to out; the result comes
     * back under ActionTag.PHOTO_RESULT_REQUEST_CODE.
     */
    public static void startAvatarZoom(Activity activity, Uri src, Uri out) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, ActionTag.PHOTO_RESULT_REQUEST_CODE);
    }
}
