/*
 * Two-level area picker for a pinned-section expandable list. Group rows come from grouplist and
 * child rows from childlist at the same group index. In both levels, the row whose area equals
 * chosedArea shows a check icon. Group rows are built by initView, which also fills the section
 * header from the base class item at that position and shows it only when showHeader is true.
 * Header click states are stored for each group in groupStatusMap and default to 0.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.view.pinned.BaseSectionExpandableListAdapter;
import com.android.core.view.pinned.SectionListItem;
import com.obtenex.app.R;
import com.obtenex.app.bean.AreaInfo;

import java.util.HashMap;
import java.util.List;

public class AreaExpandAdapter extends BaseSectionExpandableListAdapter {
	/**
	 * Index-aligned with childlist: childlist.get(i) holds the children of grouplist.get(i).
	 */
	protected final List<AreaInfo> grouplist;
	protected final List<List<AreaInfo>> childlist;
	private LayoutInflater infalate;
	/**
	 * Compared with equals against each row. While it is null, no row shows the check icon.
	 */
	private AreaInfo chosedArea;
	// 标记当前分组选中状态的信息
	private HashMap<Integer, Integer> groupStatusMap;

	public AreaExpandAdapter(Context context, List<AreaInfo> grouplist,
			List<List<AreaInfo>> childlist) {
		super(context);
		this.grouplist = grouplist;
		this.childlist = childlist;
		groupStatusMap = new HashMap<Integer, Integer>();
		infalate = LayoutInflater.from(context);
	}

	public List<AreaInfo> getGrouplist() {
		return grouplist;
	}

	public List<List<AreaInfo>> getChildlist() {
		return childlist;
	}

	public AreaInfo getChosedArea() {
		return chosedArea;
	}

	public void setChosedArea(AreaInfo chosedArea) {
		this.chosedArea = chosedArea;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childlist.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * 用于显示第二级列表
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View childContent, ViewGroup arg4) {

		// The holder is created together with an inflated view and stored as its tag. Recycled
		// views reuse their holder instead of calling findViewById again.
		ChildHolder childHolder;

		if (childContent == null) {
			childHolder = new ChildHolder();
			childContent = infalate.inflate(R.layout.item_child_choose, null);

			childHolder.item_child = (TextView) childContent
					.findViewById(R.id.item_child);
			childHolder.item_chosed = (ImageView) childContent
					.findViewById(R.id.item_chosed);

			childContent.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) childContent.getTag();
		}

		AreaInfo childArea = (AreaInfo) getChild(groupPosition, childPosition);

		if (childArea != null) {
			// The check icon is set to VISIBLE or GONE on every bind, so a recycled view never
			// keeps the mark of an earlier row.
			if (chosedArea != null && chosedArea.equals(childArea)) {
				childHolder.item_chosed.setVisibility(View.VISIBLE);
			} else {
				childHolder.item_chosed.setVisibility(View.GONE);
			}

			childHolder.item_child.setText("" + childArea.getArea_name());
		}

		return childContent;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list at this group counts as 0 children.
		return childlist.get(groupPosition) != null ? childlist
				.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return grouplist.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return grouplist.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	@Override
	public SectionView initView(int groupPosition, View groupContent,
			ViewGroup parent, boolean showHeader) {
		SectionView sectionView = new SectionView();

		GroupViewHolder holder;
		// 一级列表
		if (groupContent == null) {

			groupContent = infalate.inflate(R.layout.item_group_city, null);

			holder = new GroupViewHolder();
			holder.iv_logo = (ImageView) groupContent.findViewById(R.id.iv_logo);
			holder.item_chosed = (ImageView) groupContent
					.findViewById(R.id.item_chosed);
			holder.friends_item_header_parent = (TextView) groupContent
					.findViewById(R.id.friends_item_header_text);
			holder.item_group = (TextView) groupContent
					.findViewById(R.id.item_group);

			groupContent.setTag(holder);
		} else {
			holder = (GroupViewHolder) groupContent.getTag();
		}

		// The logo icon is hidden for every group row.
		holder.iv_logo.setVisibility(View.GONE);

		AreaInfo groupArea = (AreaInfo) getGroup(groupPosition);

		if (groupArea != null) {
			if (chosedArea != null && chosedArea.equals(groupArea)) {
				holder.item_chosed.setVisibility(View.VISIBLE);
			} else {
				holder.item_chosed.setVisibility(View.GONE);
			}

			holder.item_group.setText("" + groupArea.getArea_name());
		}

		if (childlist != null) {
			// The SectionListItem comes from the base adapter. Its section value, upper-cased,
			// becomes the header text, and the header is set only when the item's payload is a
			// non-null String.
			SectionListItem currentItem = getItem(groupPosition);
			if (currentItem != null) {
				String str = (String) currentItem.item;

				if (currentItem != null && str != null) {
					holder.friends_item_header_parent
							.setText((currentItem.section).toString().toUpperCase());
					sectionView.header = holder.friends_item_header_parent;
					// When showHeader is false, the header is still filled and assigned to the
					// SectionView, but it is hidden.
					if (showHeader) {
						holder.friends_item_header_parent.setVisibility(View.VISIBLE);
					} else {
						holder.friends_item_header_parent.setVisibility(View.GONE);
					}
				}
			}
		}

		sectionView.view = groupContent;
		return sectionView;
	}

	@Override
	public void setHeaderViewText(View header, String title) {
		// Used for the pinned header view, which needs the same text view id as the group layout.
		TextView friends_item_header_parent = (TextView) header
				.findViewById(R.id.friends_item_header_text);
		friends_item_header_parent.setText(title.toUpperCase());
	}

	@Override
	public void onHeadViewClick(int groupPosition, int status) {
		// A later click on the same group overwrites the earlier status.
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		// A group that was never clicked reports status 0.
		if (groupStatusMap.containsKey(groupPosition)) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

	class GroupViewHolder {
		public ImageView item_chosed;
		public ImageView iv_logo;
		TextView friends_item_header_parent;
		TextView item_group;
	}

	class ChildHolder {
		TextView item_child;
		ImageView item_chosed;
	}
}
