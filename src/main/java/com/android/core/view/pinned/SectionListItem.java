/*
 * Pairs a data object with the section name used to group adjacent rows; toString shows the
 * wrapped object's text in the list.
 */
package com.android.core.view.pinned;

public class SectionListItem {
    public Object item;
    public String section;

    public SectionListItem(Object item, String line) {
        this.item = item;
        this.section = line;
    }

    public Object getItem() {
        return item;
    }

    public String getSection() {
        return section;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public void setSection(String section) {
        this.section = section;
    }

    @Override
    public String toString() {
        return item.toString();
    }
}
