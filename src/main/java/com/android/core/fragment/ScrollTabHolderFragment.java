package com.android.core.fragment;

import android.widget.AbsListView;

/**
 * A tab page whose list scrolling is reported to the ScrollTabHolder of the screen (which moves a
 * shared header), under the page's fragment id.
 */
public abstract class ScrollTabHolderFragment extends BaseFragment implements ScrollTabHolder {

    protected ScrollTabHolder scrollTabHolder;
    private int fragmentId;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    public int getFragmentId() {
        return fragmentId;
    }

    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }

    @Override
    public void onHeaderScroll(boolean isInvisible, int currentHeaderHeight, int offset) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
                         int pagerPosition) {
    }
}
