/*
 * Callbacks that keep list scroll positions and a shared header in step when the user switches
 * between tabbed lists.
 */
package com.android.core.fragment;

import android.widget.AbsListView;

/**
 * 记录列表或其他滚动类型的，当下一个列表或Tab改变时上一个列表的滚动位置
 */
public interface ScrollTabHolder {
    void adjustScroll(int scrollHeight);

    void onHeaderScroll(boolean isInvisible, int currentHeaderHeight, int offset);// 头部视图刷新显示

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition);
}
