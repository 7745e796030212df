/*
 * Image helper for chat messages: a single static method decodes a picture file and rotates it to
 * match its EXIF orientation tag.
 */
package com.qcloud.im.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 聊天消息图片的处理
 */
public class ChatMsgListAdapter {

    /**
     * Decodes the picture and turns it upright by its EXIF orientation; null when it can't be read.
     */
    public static Bitmap GetRightOritationNew(String filePath) {
        Bitmap bitmap = filePath == null ? null : BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            // Only the three plain rotations are mapped; mirrored values such as
            // ORIENTATION_FLIP_HORIZONTAL fall to default and keep 0 degrees.
            switch (new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // If the EXIF data can't be read, the decoded picture is returned unrotated instead of
            // failing.
            return bitmap;
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Returns a new rotated bitmap, e.g. a 400x300 picture tagged ROTATE_90 comes back
        // 300x400; the final true requests filtering while transforming.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
