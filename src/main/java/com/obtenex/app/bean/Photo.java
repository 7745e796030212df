package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * A picture of a topic, saved by its name.
 */
public class Photo extends BaseBean {
    private String name;
    private String pic;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
