/*
 * Checks CaptureActivity.decode on bitmaps: a QR code drawn from a ZXing bit matrix decodes back
 * to its text, and a blank white picture gives null rather than throwing.
 */
package com.android.scanner;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void readsTheQrCodeOfAPicture() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("obtenex://topic/42", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Copies the matrix one pixel at a time, set bits black and clear bits white, because
        // decode takes a Bitmap and not a BitMatrix.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        assertEquals("obtenex://topic/42", CaptureActivity.decode(picture));

        Bitmap blank = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(CaptureActivity.decode(blank));
    }
}
