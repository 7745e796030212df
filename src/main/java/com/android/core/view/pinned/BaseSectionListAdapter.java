/*
 * Groups a flat list of SectionListItem rows into runs of adjacent items with equal section names
 * for a PinnedHeaderListView. It routes both header clicks and row clicks to one
 * SectionListItemClickListener. addAll rebuilds the section name and count arrays in two passes
 * and wraps them in a MySectionIndexer, and every lookup between position and section goes through
 * that indexer. getView has the subclass's initView build each row and, on a section's first row,
 * wires the header to report that section's range. The pinned-header callbacks and onScroll keep
 * the floating header's state and title matched to the first visible row.
 */
package com.android.core.view.pinned;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SectionIndexer;

import com.android.core.adapter.BaseListAdapter;
import com.android.core.constant.CorePreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带分组（Section）的列表适配器，支持固定（粘贴）分组头。
 * 当需要相同list内容但显示【位置】不同，请使用getLinkedPosition接口，手动转换position
 * 使用方法
 * 1.继承BaseSectionListAdapter，实现initView和setHeaderViewText方法
 * 2.数据项使用SectionListItem，相邻且section相同的项归为一组
 * 3.通过setOnItemClickListener设置SectionListItemClickListener接收header和子项点击
 */
public abstract class BaseSectionListAdapter extends BaseListAdapter<SectionListItem> implements AdapterView.OnItemClickListener,PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer,
        AbsListView.OnScrollListener {

    /**  基础inflater */
    protected final LayoutInflater inflater;
    /**
     * The one receiver for header and row clicks; it is read when a click happens, so it can be
     * set before or after rows are bound.
     */
    private SectionListItemClickListener linkedListener;
    /**  所有section的名称列表  */
    private String[] mSections;
    /**  每个section的条目数   */
    private int[] mCounts;
    /** 所有section的总数 */
    private int mSectionCounts = 0;
    /**  内嵌的分组索引 */
    private MySectionIndexer mIndexer;

    /**
     * Section name to view; only replaceSectionViewsInMaps writes it.
     */
    private final Map<String, View> currentViewSections = new HashMap<String, View>();

    private View transparentSectionView;

    public BaseSectionListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addAll(List<? extends SectionListItem> list) {
        super.addAll(list);
        // updateTotalCount only increments mSectionCounts, so it must start from zero here or the
        // previous call's count would be added in.
        mSectionCounts = 0;
        updateTotalCount();
        // A fresh indexer per call keeps lookups matched to the newest arrays; until the first
        // call it is null and lookups return -1.
        mIndexer = new MySectionIndexer(mSections, mCounts);
        return true;
    }

    private boolean isTheSame(String old, String new1) {
        return old == null ? new1 == null : old.equals(new1);
    }

    /**
     * Second pass, run only after updateTotalCount has set mSectionCounts. Example: sections X, Y,
     * Y, Y give mSections {X, Y} and mCounts {1, 3}. Non-adjacent repeats such as X, Y, X become
     * separate sections.
     */
    private void fillSections() {
        mSections = new String[mSectionCounts];
        mCounts = new int[mSectionCounts];
        int sectionIndex = -1;
        int sectionCount = 1;
        String previousSection = null;
        int dataCount = getCount();
        for (int i = 0; i < dataCount; i++) {
            // Raised before the check so that inside a run it equals the item's 1-based place;
            // when a new run starts it is reset to 1.
            sectionCount++;
            Object theItem = getItem(i);
            SectionListItem item = (SectionListItem) theItem;
            String currentSection = item.getSection();
            // i == 0 opens the first section even if its name is null, which would otherwise equal
            // the initial null previousSection.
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
     * First pass: counts runs of adjacent equal section names with the same comparison
     * fillSections uses, so the array sizes match what fillSections writes.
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

    /**
     * onItemClick passes every row position through here; the base version returns it unchanged,
     * and subclasses override it to map a displayed position to another one.
     */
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
     * 具体子view将以header或普通item显示，由initView决定；
     * header被点击时回调onHeaderItemClick
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, final View convertView,
            ViewGroup parent) {
        // This is -1 before addAll has built the indexer.
        final int section = getSectionForPosition(position);
        boolean _showSection;
        // 总共Item就一个，没分段那种
        if (getCount() == 1) {
            _showSection = true;
        } else if (getPositionForSection(section) == position) {
            _showSection = true;
        } else {
            _showSection = false;
        }
        final SectionView sectionView = initView(position, convertView,
                parent, _showSection);
        // initView must give a non-null header whenever showHeader is true, since the click
        // listener is attached to it.
        if (_showSection) {
            // The range is looked up once while binding and captured by the listener, so a click
            // reports the section as it was when the row was bound.
            final MySectionIndexer.IndexerRanger indexerRanger = mIndexer.getIndexerRanger(section);
            sectionView.header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (linkedListener == null) {
                        return;
                    }
                    if (indexerRanger != null) {
                        linkedListener.onHeaderItemClick(v, indexerRanger.start, indexerRanger.end);
                    } else {
                        // With no known range, the row's own position is sent with -1 as the end.
                        linkedListener.onHeaderItemClick(v, position, -1);
                    }
                }
            });
        }
        return sectionView.view;
    }

    /**
     * 返回原有position
     */
    public int getRealPosition(int pos) {
        // Returns the position minus one, with no bounds check.
        return pos - 1;
    }

    public synchronized View getTransparentSectionView() {
        if (transparentSectionView == null) {

        }
        return transparentSectionView;
    }

    protected void sectionClicked(String section) {

    }

    public abstract SectionView initView(final int position,
            final View convertView, final ViewGroup parent,
            final boolean showHeader);

    public abstract void setHeaderViewText(View sectionView, String text);

    public class SectionView {
        public View header;
        public View view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(linkedListener != null){
            // Does nothing without a listener; the position is mapped through getLinkedPosition
            // first.
            linkedListener.onSubItemClick(parent, view, getLinkedPosition(position), id);
        }
    }

    public void setOnItemClickListener(SectionListItemClickListener listener) {
        linkedListener = listener;
    }

    // ///////////////////////////////////////////////////////
    /*
     * Pinned section itmes
	 */

    /**
     * @return 0 隐藏，1 显示，2 被下一个分组顶上去
     */
    @Override
    public int getPinnedHeaderState(int position) {
        int realPosition = position;
        // State 0 hides the header until an indexer exists, and for negative positions.
        if (mIndexer == null || realPosition < 0) {
            return 0;
        }

        // The header should get pushed up if the top item shown
        // is the last item in a section for a particular letter.
        int section = getSectionForPosition(realPosition);
        // State 2 marks the last row of a section, just before the next section's first position,
        // so the next header pushes this one up.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && realPosition == nextSectionPosition - 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int realPosition = position;
        int section = getSectionForPosition(realPosition);
        String title = null;
        try {
            // A section of -1 or out of range throws and falls to the catch.
            title = (String) mIndexer.getSections()[section];
            setHeaderViewText(header, title);
        } catch(Exception e){
            // Falls back to the first section's title and logs the section that failed.
            title = (String) mIndexer.getSections()[0];
            CorePreferences.ERROR("section e:"+section + ",title:"+title);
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
        // Gives a one-element array instead of null before addAll.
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
        // Only a PinnedHeaderListView is told the first visible row so it can redraw its header.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view)
                    .configureHeaderView(firstVisibleItem);
        }
    }
    
    /**
     * Header clicks arrive from the listener set in getView; row clicks arrive through onItemClick
     * only when this adapter is registered as the list's item click listener.
     */
    public interface SectionListItemClickListener{
        
        /**
         * What is this layout, show which section?
         * This is head layout view, click to do sth~
         * @param view
         * @param position start of the section, or the header position if no range is known
         * @param indexerRangeEnd end of the section, or -1 if no range is known
         */
         void onHeaderItemClick(View view, int position, int indexerRangeEnd);
        
        /**
         * What is this layout?
         * This is sub item view, click to do sth~
         * @see AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)
         */
         void onSubItemClick(AdapterView<?> parent, View view, int position, long id);
        
    }
}
