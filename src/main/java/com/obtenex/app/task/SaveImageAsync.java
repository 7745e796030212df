/*
 * Saves one Photo as a JPEG in ALBUM_PATH, showing a progress dialog while it works and a toast
 * when it finishes. doInBackground first looks for a local copy named after the photo plus ".jpg"
 * in the filename directory. If none decodes, it downloads the picture's URL. Either bitmap is
 * then written by storeInSD. onPostExecute dismisses the dialog and reports success only when the
 * bitmap is non-null. doInBackground stores the photo in photoItem, which getBitmap and storeInSD
 * read, so those two methods can run only after it is set.
 */
package com.obtenex.app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.obtenex.app.bean.Photo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SaveImageAsync extends AsyncTask<Photo, Void, Bitmap> {
    private Context context;
    private String filename;

    /**
     * Set at the start of doInBackground. getBitmap and storeInSD take the photo's name from here,
     * so it must be non-null before either runs.
     */
    private Photo photoItem;

    ProgressDialog myDialog;

    public SaveImageAsync(Context context, String filename) {
        this.context = context;
        this.filename = filename;
    }

    @Override
    protected void onPreExecute() {
        // The true argument makes the dialog indeterminate. onPostExecute dismisses it on both
        // paths.
        myDialog = ProgressDialog.show(context, "保存图片", "正在保存图片中，请稍等...", true);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // A non-null result means the bitmap was decoded and storeInSD reported success. Every
        // failure path returns null.
        if (result != null) {
            myDialog.dismiss();
            Toast.makeText(context, "图片成功至保存" + ALBUM_PATH, Toast.LENGTH_LONG).show();
        } else {
            myDialog.dismiss();
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Bitmap doInBackground(Photo... params) {
        // Only the first Photo is used. Any further arguments are ignored.
        photoItem = params[0];
        Log.e("photo", photoItem.getName() + " : " + photoItem.getPic());
        Bitmap bitmap;

        // A local copy skips the download and is written to ALBUM_PATH as a downloaded one is; a
        // failed write gives null.
        if ((bitmap = getBitmap()) == null) {
            // not cached locally, download the picture.
            bitmap = getItemPic(photoItem.getPic());
        } else if (!storeInSD(bitmap)) {
            bitmap = null;
        }

        return bitmap;
    }

    private static final String ALBUM_PATH = "/sdcard/dcim/camera";

    private Bitmap getBitmap() {
        // The local copy is looked up under filename with a ".jpg" suffix, while storeInSD writes
        // under ALBUM_PATH using the bare name.
        File file = new File(filename, photoItem.getName() + ".jpg");
        Bitmap bitmap = null;

        if (file.exists()) {// 如果该文件存在
            try {
                FileInputStream fis = new FileInputStream(file);
                try {
                    // decodeStream returns null for data that is not an image, so an unreadable
                    // file leads to a download.
                    bitmap = BitmapFactory.decodeStream(fis);
                } finally {
                    fis.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    private Bitmap getItemPic(String picUrl) {
        Bitmap itemBitmap = null;
        URL iconUrl = null;
        URLConnection conn = null;
        InputStream in = null;
        try {
            iconUrl = new URL(picUrl);
            conn = iconUrl.openConnection();
            // Only the connect step is limited to 3000 ms. No read timeout is set.
            conn.setConnectTimeout(3000);
            conn.connect();
            in = conn.getInputStream();
            // A null decode skips storeInSD and is returned as null, which ends as the failure
            // toast.
            itemBitmap = BitmapFactory.decodeStream(in);
            if (itemBitmap != null && !storeInSD(itemBitmap)) {
                itemBitmap = null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return itemBitmap;
    }

    private boolean storeInSD(Bitmap bitmap) {
        Log.e("filename", ALBUM_PATH);

        File imgFolder = new File(ALBUM_PATH);
        if (!imgFolder.exists()) {
            // mkdir creates only the final directory, so its parent must already exist.
            imgFolder.mkdir();
        }
        File imageFile = new File(imgFolder, photoItem.getName());
        try {
            // createNewFile does nothing if the file exists. The stream opened next overwrites it.
            imageFile.createNewFile();
            Log.e("imagefile", imageFile.getPath());
            FileOutputStream fos = new FileOutputStream(imageFile);
            // Writes JPEG at quality 80, on a scale of 0 to 100. A FileNotFoundException or
            // IOException returns false.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
