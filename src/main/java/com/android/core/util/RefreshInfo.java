/*
 * Holds paging and cache parameters for list loading. It defaults to a refresh of page 1 with no
 * footer and empty cache space and key strings.
 */
package com.android.core.util;

import com.android.core.constant.CorePreferences;

/**
 * 刷新参数专用类
 */
public class RefreshInfo {

    public boolean refresh = true; //是否刷新
    public int page = 1;//页码
    /**
     * Static, so a change here alters the page size for every instance.
     */
    public static int PAGE_SIZE = 10;//每页记录数
    public String cacheSpace = "";
    public String cacheKey = "";

    public boolean hasFooter = false;//布局有footer

    /**
     * Copied from CorePreferences once, when the object is created; later changes to
     * CorePreferences.avgpage do not reach existing instances.
     */
    private int avgpage = CorePreferences.avgpage;

    public int getAvgpage() {
        return avgpage;
    }

    public void setAvgpage(int avgpage) {
        this.avgpage = avgpage;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public int getPage() {
        return page;
    }

    public boolean isHasFooter() {
        return hasFooter;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public String getCacheSpace() {
        return cacheSpace;
    }

    public void setCacheSpace(String cacheSpace) {
        this.cacheSpace = cacheSpace;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
