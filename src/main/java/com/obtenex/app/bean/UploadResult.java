package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * An uploaded picture: its id and address on the server, and its slot on the form.
 */
public class UploadResult extends BaseBean {
    private String picId;
    private String picUrl;
    private int position;
    private int status;

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
