package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

import java.util.List;

/**
 * A category of trades or feeds; child holds its sub categories, checked marks the chosen one in a filter list.
 */
public class Category extends BaseBean {
    private String id;
    private String name;
    private String parent_id;
    private List<Category> child;
    private boolean checked;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public List<Category> getChild() {
        return child;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
