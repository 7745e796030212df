package com.android.core.view.pinned;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView for a {@link PinnedHeaderAdapter}'s sections. No pinned header view is set on it, so
 * {@link #configureHeaderView} has nothing to place.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        /** @return 0 hidden, 1 shown, 2 pushed up by the next section */
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configureHeaderView(int position) {
    }
}
