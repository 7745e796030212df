/*
 * Holds one advert as a data bean built on BaseBean: a title and a picture, plus three relevant_*
 * strings for what a tap opens, which the class only stores and hands back without checking.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * An advert of a position; relevant_* say what a tap on it opens.
 */
public class Advert extends BaseBean {
    private String title;
    private String pic;
    /**
     * The type, id and link are kept as separate strings; nothing here ties one to another.
     */
    private String relevant_type;
    private String relevant_id;
    private String relevant_link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRelevant_type() {
        return relevant_type;
    }

    public void setRelevant_type(String relevant_type) {
        this.relevant_type = relevant_type;
    }

    public String getRelevant_id() {
        return relevant_id;
    }

    public void setRelevant_id(String relevant_id) {
        this.relevant_id = relevant_id;
    }

    /**
     * The link can only be read through this class, since no method here assigns relevant_link.
     */
    public String getRelevant_link() {
        return relevant_link;
    }
}
