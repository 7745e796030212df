package com.tencent;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/** Stand-in for the Tencent IM SDK (not served): image element. The in-memory IM has no file store: sending keeps the
 * local file as the original and its thumbnail, both reached by its file URL. */
public class TIMImageElem extends TIMElem {
    private String path;
    private int level;
    private final ArrayList<TIMImage> imageList = new ArrayList<>();

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** 0 sends the original, 1 a compressed copy; the stand-in keeps the file as it is. */
    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    /** Fails when the file is missing; else fills the image list once. */
    boolean upload() {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        if (imageList.isEmpty()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            long w = Math.max(options.outWidth, 0), h = Math.max(options.outHeight, 0);
            String uuid = UUID.randomUUID().toString();
            String url = "file://" + new File(path).getAbsolutePath();
            imageList.add(new TIMImage(TIMImageType.Original, uuid, url, w, h));
            long max = Math.max(w, h);
            double scale = max > 198 ? 198.0 / max : 1;
            imageList.add(new TIMImage(TIMImageType.Thumb, uuid, url, Math.round(w * scale), Math.round(h * scale)));
        }
        return true;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
