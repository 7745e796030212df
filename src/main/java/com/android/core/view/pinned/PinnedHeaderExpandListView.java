package com.android.core.view.pinned;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * ExpandableListView for sectioned groups; its adapter tells the state of each group's section
 * header and remembers which group headers were opened.
 */
public class PinnedHeaderExpandListView extends ExpandableListView {

    public interface PinnedHeaderExpandListAdapter {
        /** @return 0 hidden, 1 shown, 2 pushed up by the next section */
        int getPinnedHeaderState(int groupPosition, int childPosition);

        void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha);

        /** @return 0 closed, 1 opened */
        int getHeadViewClickStatus(int groupPosition);

        void onHeadViewClick(int groupPosition, int status);
    }

    public PinnedHeaderExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
