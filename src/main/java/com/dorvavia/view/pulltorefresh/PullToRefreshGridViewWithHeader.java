package com.dorvavia.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvavia.view.GridViewWithHeaderAndFooter;

/**
 * 下拉刷新GridView, with header and footer rows
 */
public class PullToRefreshGridViewWithHeader extends PullToRefreshAdapterViewBase<GridViewWithHeaderAndFooter> {

    public PullToRefreshGridViewWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        return new GridViewWithHeaderAndFooter(context, attrs);
    }
}
