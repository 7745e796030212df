package com.android.core.widget.infiniteviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter that repeats its items, so a pager can keep paging forward past the last one.
 * Page p shows item p % getItemCount(); a single item is not repeated.
 */
public abstract class InfinitePagerAdapter extends PagerAdapter {

    /** How many times the items repeat. */
    static final int LOOPS = 1000;

    /** The number of distinct items. */
    public abstract int getItemCount();

    public abstract View getView(int position, View view, ViewGroup container);

    @Override
    public int getCount() {
        int count = getItemCount();
        return count > 1 ? count * LOOPS : count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position % getItemCount(), null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are rebuilt after every data change. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
