package com.android.core.view.pinned;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * Section index over consecutive runs: section i holds counts[i] items starting where section
 * i - 1 ends. Example: counts {2, 1} put positions 0-1 in section 0 and position 2 in section 1.
 */
public class MySectionIndexer implements SectionIndexer {

    /** First and last position (both inclusive) of one section. */
    public static class IndexerRanger {
        public final int start;
        public final int end;

        public IndexerRanger(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    private final String[] mSections;
    private final int[] mPositions;
    private final int mCount;

    public MySectionIndexer(String[] sections, int[] counts) {
        mSections = sections;
        mPositions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            mPositions[i] = position;
            position += counts[i];
        }
        mCount = position;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    /** The section's first position, or -1 for an index outside the sections. */
    @Override
    public int getPositionForSection(int section) {
        return section < 0 || section >= mSections.length ? -1 : mPositions[section];
    }

    /** The section holding position, or -1 for a position outside the items. */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= mCount) {
            return -1;
        }
        int index = Arrays.binarySearch(mPositions, position);
        // Sections of zero items share a start; the last of them holds the position.
        if (index >= 0) {
            while (index + 1 < mPositions.length && mPositions[index + 1] == position) {
                index++;
            }
            return index;
        }
        return -index - 2;
    }

    /** The range of a section, or null for an index outside the sections. */
    public IndexerRanger getIndexerRanger(int section) {
        if (section < 0 || section >= mSections.length) {
            return null;
        }
        int end = section + 1 < mPositions.length ? mPositions[section + 1] - 1 : mCount - 1;
        return new IndexerRanger(mPositions[section], end);
    }
}
