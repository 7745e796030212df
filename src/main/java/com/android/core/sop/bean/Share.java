/*
 * Holds everything one WeChat share needs: title, description, media bytes, image and content
 * urls, a thumbnail as a bitmap or as bytes, size, share type, and whether the target is the
 * friend circle (the timeline). getInstance returns one object for the whole process, so screens
 * fill it through the setters and WXEntryApp reads it back when sending. clearData resets part of
 * it between shares. Bitmaps stored here belong to this object once set, because clearData
 * recycles them.
 */
package com.android.core.sop.bean;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;

/**
 * <p/>
 * 微信支持的图文，文字，链接 等信息的封装
 */
public class Share {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static Share share;
    private String title;
    private String description;
    private byte[] mediaObjects;
    private String urlImage;
    private String urlContent;
    /**
     * WXEntryApp uses this flag for two things: it picks the timeline scene instead of a chat, and
     * it joins title and description into the message title.
     */
    private boolean isFriendCircle;//是否是朋友圈
    /**
     * Must be set before WXEntryApp sends, because it calls toString on this value to build the
     * transaction id; clearData leaves it as it is.
     */
    private ShareType shareType;
    private String extInfo;
    private String systemMsg;
    /**
     * Sent as the WeChat thumbnail only when thumbData is null; WXEntryApp compresses it first.
     */
    private Bitmap thumb;
    private Bitmap originalBitmap;
    private PreferenceManager.OnActivityResultListener activityResultListener;

    /**
     * Ready-made thumbnail bytes; when set they are sent as they are and thumb is ignored.
     */
    private byte[] thumbData;
    private int width;
    private int height;
    private String app;
    private String webpageUrl;

    private String thumbUrl;

    public static final int RESULT_ID = 0x0a;

    /**
     * Every caller gets the same object, so values set by one screen stay visible to the next
     * until they are overwritten or cleared.
     */
    public static Share getInstance() {
        if (share == null)
            share = new Share();
        return share;
    }

    /**
     * Recycles both bitmaps first, so a Bitmap obtained earlier from getThumb or getOriginalBitmap
     * must not be drawn or compressed after this call. Text, media, urls, both bitmaps and the
     * friend-circle flag are reset; share type, size, app, webpage, thumbnail url and thumbnail
     * bytes keep their values.
     */
    public void clearData() {
        // 回收bitmap
        if (thumb != null) thumb.recycle();
        // recycle frees the pixel memory; the fields are set to null right after, so no later
        // getter hands out a recycled bitmap.
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        thumb = null;
        originalBitmap = null;
        title = null;
        description = null;
        this.mediaObjects = null;
        urlImage = null;
        urlContent = null;
        isFriendCircle = false;
        extInfo = null;
        systemMsg = null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public byte[] getMediaObjects() {
        return mediaObjects;
    }

    public void setMediaObjects(byte[] mediaObjects) {
        this.mediaObjects = mediaObjects;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getUrlContent() {
        return urlContent;
    }

    public void setUrlContent(String urlContent) {
        this.urlContent = urlContent;
    }

    public boolean isFriendCircle() {
        return isFriendCircle;
    }

    public void setFriendCircle(boolean isFriendCircle) {
        this.isFriendCircle = isFriendCircle;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public PreferenceManager.OnActivityResultListener getActivityResultListener() {
        return activityResultListener;
    }

    public void setActivityResultListener(PreferenceManager.OnActivityResultListener activityResultListener) {
        this.activityResultListener = activityResultListener;
    }

    public String getSystemMsg() {
        return systemMsg;
    }

    public void setSystemMsg(String systemMsg) {
        this.systemMsg = systemMsg;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }
}
