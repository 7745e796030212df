package com.tencent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Stand-in for the Tencent IM SDK (not served): one stored copy of a sent image (see TIMImageElem). */
public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String url;
    private final long width;
    private final long height;

    TIMImage(TIMImageType type, String uuid, String url, long width, long height) {
        this.type = type;
        this.uuid = uuid;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    /** Reads the image's bytes. */
    public void getImage(TIMValueCallBack<byte[]> callBack) {
        try {
            callBack.onSuccess(Files.readAllBytes(new File(url.substring("file://".length())).toPath()));
        } catch (IOException e) {
            callBack.onError(6004, e.getMessage());
        }
    }
}
