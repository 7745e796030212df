package com.android.core.photoselector.model;

import java.io.Serializable;

/**
 * A picture: its full-size file path or address, and the address of a smaller copy if any.
 */
public class PhotoModel implements Serializable {

    private String originalPath;
    private String url;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
