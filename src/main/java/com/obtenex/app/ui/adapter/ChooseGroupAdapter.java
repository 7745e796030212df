/*
 * Lists groups under section headers, using two row layouts. getItemViewType treats a group with a
 * non-empty section label as a header (TYPE_1) and every other group as a plain row (TYPE_2).
 * getViewTypeCount reports two types, so the list recycles each layout only for rows of the same
 * type. getView fills in either the header label or the group name. The chosen group is only
 * stored and returned through the getter and setter.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.obtenex.app.R;
import com.obtenex.app.bean.Group;

public class ChooseGroupAdapter extends BaseCacheListAdapter<Group> {

	private Group chooseGroup;
	/**
	 * Must match the number of distinct values that getItemViewType returns; those are 0 and 1,
	 * within the range from 0 to this count minus one.
	 */
	final int VIEW_TYPE = 2;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	
	public ChooseGroupAdapter(Context context) {
		super(context);
	}

	public Group getChooseGroup() {
		return chooseGroup;
	}

	public void setChooseGroup(Group chooseGroup) {
		this.chooseGroup = chooseGroup;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolder1 holder1 = null;
		int viewType = getItemViewType(position);
		// Both holders are created, but only the one for this row's type is filled and stored as
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			holder1 = new ViewHolder1();
			if (viewType == TYPE_1) {
				convertView = LayoutInflater.from(context).
						inflate(R.layout.item_group_section, parent, false);
				holder1.section_label = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder1);
			}else{
				convertView = LayoutInflater.from(context).
						inflate(R.layout.item_choose, parent, false);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.item_chosed);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			}
		} else {
			// Because the types are kept apart, the recycled view has the holder of this
			// position's type, so the cast matches.
			if(viewType == TYPE_1){
				holder1 = (ViewHolder1) convertView.getTag();
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
		}
		
		Group group = getItem(position);
		if(viewType == TYPE_1){
			holder1.section_label.setText(group.getSection_label());
		}else{
			// The name is joined to a string, so a null name shows as the text "null". The check
			// icon is hidden on every row here.
			holder.tv_name.setText(""+group.getName());
			holder.iv_icon.setVisibility(View.GONE);
		}
		
		return convertView;
	
	}
	
	@Override
	public int getItemViewType(int position) {
		Group group = getItem(position);
		//分组标题
		if (!TextUtils.isEmpty(group.getSection_label())) {
			return TYPE_1;
		} else {
			// Both group types return TYPE_2, so a group's type does not change its layout.
			if(group.getType() == 1){
				return TYPE_2;
			}else{
				return TYPE_2;
			}
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}
	
	private static class ViewHolder {
		private TextView tv_name;
		private ImageView iv_icon;
	}
	
	private static class ViewHolder1 {
		TextView section_label;
	}
}
