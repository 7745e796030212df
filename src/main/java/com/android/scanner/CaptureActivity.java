package com.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.android.core.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;

/**
 * 二维码扫描: reads the code in a picture the user picks (there is no live camera preview) and
 * returns RESULT_OK with the extras "result" (the code's text) and "input_id" (as received).
 */
public class CaptureActivity extends Activity {

    static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = null;
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                try {
                    text = decode(BitmapFactory.decodeStream(in));
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            } catch (IOException e) {
                text = null;
            }
            if (text != null) {
                Intent result = new Intent();
                result.putExtra("input_id", getIntent().getStringExtra("input_id"));
                result.putExtra("result", text);
                setResult(RESULT_OK, result);
            } else {
                Toast.makeText(this, R.string.core_widgets_scan_failed, Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    /** The text of the code in the picture, or null when there is none. */
    static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
