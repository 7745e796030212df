package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * A search history entry of a search type; entries with the same id are the same (the stored
 * history keeps one of each).
 */
public class SearchWord extends BaseBean {
    private String id;
    private String title;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchWord && id != null && id.equals(((SearchWord) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
