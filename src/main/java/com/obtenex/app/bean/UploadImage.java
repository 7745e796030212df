/*
 * Tracks one image slot in an upload list: its id, bitmap, remote URL, local path, previous path,
 * list position and upload status. A slot made without a status argument starts as
 * UPLOAD_STATUS_PLUS, the add placeholder, and setStatus later moves it to loading, ok or error.
 * Only the three-argument constructor sets the status at creation.
 */
package com.obtenex.app.bean;

import android.graphics.Bitmap;

public class UploadImage {
    /**
     * The four status codes run 0 to 3; setStatus accepts any int without checking it against
     * them.
     */
    public static final int UPLOAD_STATUS_PLUS = 0;
    public static final int UPLOAD_STATUS_OK = 1;
    public static final int UPLOAD_STATUS_LOADING = 2;
    public static final int UPLOAD_STATUS_ERROR = 3;

    private String picId;
    private Bitmap bitmap;
    private String picUrl;
    private String picPath;
    private String prePicPath;
    //0：＋号，１：已上传成功，２：正在上传，３：上传失败
    private int status = UPLOAD_STATUS_PLUS;
    /**
     * Defaults to 0 and is never set by a constructor, so slots keep position 0 until setPosition
     * is called.
     */
    private int position;

    public UploadImage() {
    }

    public UploadImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UploadImage(String picId, Bitmap bitmap) {
        this.picId = picId;
        this.bitmap = bitmap;
    }

    public UploadImage(String picId, Bitmap bitmap, int status) {
        this.picId = picId;
        this.bitmap = bitmap;
        this.status = status;
    }

    public String getPrePicPath() {
        return prePicPath;
    }

    public void setPrePicPath(String prePicPath) {
        this.prePicPath = prePicPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public Bitmap getBitmap() {
        // Returns the stored bitmap, or null if none was given at construction or through
        // setBitmap.
        Bitmap bitmap = null;
        try {
            bitmap = this.bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        try {
            this.bitmap = bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
