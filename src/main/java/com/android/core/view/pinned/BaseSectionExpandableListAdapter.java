/*
 * Groups a flat list of SectionListItem groups into runs of adjacent items with equal section
 * names, and serves that grouping to an ExpandableListView with a pinned header. addAll rebuilds
 * the section name and count arrays in two passes, where updateTotalCount counts the runs and
 * fillSections fills them. It then wraps the arrays in a MySectionIndexer, which every later
 * lookup between position and section goes through. getGroupView lets initView show a header only
 * on a section's first group, and group clicks toggle expansion through the click status kept by
 * the base adapter.
 */
package com.android.core.view.pinned;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;

import com.android.core.adapter.ExpandableListAdapter;
import com.android.core.constant.CorePreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带分组（Section）的可展开列表适配器，支持固定（粘贴）分组头。
 * 使用方法
 * 1.继承BaseSectionExpandableListAdapter，实现initView和setHeaderViewText方法
 * 2.数据项使用SectionListItem，相邻且section相同的项归为一组
 */
public abstract class BaseSectionExpandableListAdapter extends ExpandableListAdapter<SectionListItem> implements PinnedHeaderExpandListView.PinnedHeaderExpandListAdapter, SectionIndexer,
        AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

    // 基础inflater
    protected final LayoutInflater inflater;
    private Context context;
    // 所有section的名称列表
    private String[] mSections;
    // 每个section的条目数
    private int[] mCounts;
    // 所有section的总数
    private int mSectionCounts = 0;
    // 内嵌的分组索引
    private MySectionIndexer mIndexer;

    /**
     * Section name to view; put replaces any earlier view kept under the same name.
     */
    private final Map<String, View> currentViewSections = new HashMap<String, View>();

    private View transparentSectionView;

    public BaseSectionExpandableListAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addAll(List<? extends SectionListItem> list) {
        super.addAll(list);
        // Reset needed because updateTotalCount only adds to mSectionCounts; without it, an
        // earlier addAll's count would carry over and oversize the arrays.
        mSectionCounts = 0;
        updateTotalCount();
        // Rebuilt on every call so the indexer matches the arrays just filled; an empty list gives
        // zero-length arrays.
        mIndexer = new MySectionIndexer(mSections, mCounts);
        return true;
    }

    private boolean isTheSame(String old, String new1) {
        // Null-aware equality: two null sections count as one section, while a null and a non-null
        // section differ.
        return old == null ? new1 == null : old.equals(new1);
    }

    /**
     * Second pass, which must follow updateTotalCount because it sizes the arrays from
     * mSectionCounts. Example: sections A, A, B give mSections {A, B} and mCounts {2, 1}, while A,
     * B, A give three sections, since only adjacent items merge.
     */
    private void fillSections() {
        mSections = new String[mSectionCounts];
        mCounts = new int[mSectionCounts];
        int sectionIndex = -1;
        int sectionCount = 1;
        String previousSection = null;
        int dataCount = getCount();
        for (int i = 0; i < dataCount; i++) {
            // Counted before the check so it holds the item's 1-based place in its run; a new run
            // resets it to 1.
            sectionCount++;
            Object theItem = getItem(i);
            SectionListItem item = (SectionListItem) theItem;
            String currentSection = item.getSection();
            // i == 0 makes the first item open a section even when its name is null, which would
            // otherwise match the initial null previousSection.
            if (i == 0 || !isTheSame(previousSection, currentSection)) {
                sectionIndex++;
                sectionCount = 1;
                mSections[sectionIndex] = currentSection;
                mCounts[sectionIndex] = sectionCount;
            } else {
                mCounts[sectionIndex] = sectionCount;
            }
            previousSection = currentSection;
        }
    }

    /**
     * First pass: counts runs of adjacent equal sections with the same rule fillSections uses, so
     * the array sizes agree with the fill.
     */
    private synchronized void updateTotalCount() {
        // Prepare to iterate over every items
        String cachedName = null;
        // Iterate over every items
        int dataCount = getCount();
        for (int i = 0; i < dataCount; i++) {
            SectionListItem theValue = getItem(i);
            // Check if new section
            if (i == 0 || !isTheSame(cachedName, theValue.getSection())) {
                cachedName = theValue.getSection();
                mSectionCounts++;
            }
        }
        // 分section名称和数量
        fillSections();
    }

    public synchronized String getSectionName(int position) {
        return null;
    }

    protected Integer getLinkedPosition(int position) {
        return position;
    }

    protected synchronized void replaceSectionViewsInMaps(String realSection, View theView) {
        if (currentViewSections.containsKey(theView)) {
            currentViewSections.remove(theView);
        }
        currentViewSections.put(realSection, theView);
    }

    /**
     * 具体子view将以header或普通item显示，由initView决定
     * {@inheritDoc}
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // This is -1 before addAll has built the indexer.
        final int section = getSectionForPosition(groupPosition);
        boolean _showSection;
        // 总共Item就一个，没分段那种
        if (getCount() == 1) {
            _showSection = true;
        } else if (getPositionForSection(section) == groupPosition) {
            _showSection = true;
        } else {
            _showSection = false;
        }
        // Only the view field of the result is returned; initView decides how the header flag
        // changes the layout.
        SectionView sectionView = initView(groupPosition, convertView, parent, _showSection);
        return sectionView.view;
    }

    /**
     * 返回原有position
     */
    public int getRealPosition(int pos) {
        return pos - 1;
    }

    public synchronized View getTransparentSectionView() {
        if (transparentSectionView == null) {

        }
        return transparentSectionView;
    }

    protected void sectionClicked(String section) {

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Status 0 expands and stores 1, status 1 collapses and stores 0; any other status leaves
        // the group alone.
        if (getHeadViewClickStatus(groupPosition) == 0) {
            onHeadViewClick(groupPosition, 1);
            parent.expandGroup(groupPosition);
            parent.setSelectedGroup(groupPosition);
        } else if (getHeadViewClickStatus(groupPosition) == 1) {
            onHeadViewClick(groupPosition, 0);
            parent.collapseGroup(groupPosition);
        }
        // Returning true marks the click as handled, so ExpandableListView does not also run its
        // own expand or collapse.
        return true;
    }

    // ///////////////////////////////////////////////////////
    /*
     * Pinned section itmes
	 */

    public abstract SectionView initView(final int position, final View convertView,
                                         final ViewGroup parent, final boolean showHeader);

    public abstract void setHeaderViewText(View sectionView, String text);

    public class SectionView {
        public View header;
        public View view;
    }

    /**
     * @return 0 隐藏，1 显示，2 被下一个分组顶上去
     */
    @Override
    public int getPinnedHeaderState(int groupPosition, int childPosition) {
        int realPosition = groupPosition;
        // State 0 hides the header until addAll has built an indexer, and for negative positions.
        if (mIndexer == null || realPosition < 0) {
            return 0;
        }

        // The header should get pushed up if the top item shown
        // is the last item in a section for a particular letter.
        int section = getSectionForPosition(realPosition);
        // Returns 2 for the last group of a section, the one just before the next section starts,
        // so the next header pushes this one up.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && realPosition == nextSectionPosition - 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha) {
        int realPosition = groupPosition;
        int section = getSectionForPosition(realPosition);
        String title = null;
        // A section index of -1 or out of range throws here and falls to the catch.
        try {
            title = (String) mIndexer.getSections()[section];
            setHeaderViewText(header, title);
        } catch (Exception e) {
            // Falls back to the first section's title so the header still shows text, and logs the
            // failing section.
            title = (String) mIndexer.getSections()[0];
            CorePreferences.ERROR("section e:" + section + ",title:" + title);
            setHeaderViewText(header, title);
            e.printStackTrace();
        }
    }

    // ///////////////////////////////////////////////////////
    /*
     * Implements SectionIndexer
	 */
    @Override
    public Object[] getSections() {
        // Before addAll this returns a one-element array instead of null.
        return mIndexer == null ? new String[]{""} : mIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return mIndexer == null ? -1 : mIndexer
                .getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Logs and returns -1 when called before addAll.
        if (mIndexer == null) {
            CorePreferences.ERROR("mIndexer is null");
            return -1;
        }
        return mIndexer.getSectionForPosition(position);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView is told the first visible position, which keeps its floating
        // header in step while scrolling.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view)
                    .configureHeaderView(firstVisibleItem);
        }
    }
}
