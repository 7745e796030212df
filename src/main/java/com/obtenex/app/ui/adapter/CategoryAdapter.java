/*
 * Renders Category items as rows of item_choose, each with a title and a check mark view whose
 * visibility follows the item's checked flag. A view holder cached in the row's tag lets a
 * recycled row skip the findViewById lookups.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.core.adapter.BaseListAdapter;
import com.obtenex.app.R;
import com.obtenex.app.bean.Category;

/**
 * Sort choices of a topic list popup; the checked one shows the check mark.
 */
public class CategoryAdapter extends BaseListAdapter<Category> {

	public CategoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first use of a row inflates it and stores its two child views in the tag; later
		// calls read them back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_choose, parent, false);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.item_chosed = convertView.findViewById(R.id.item_chosed);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Category category = getItem(position);
		holder.tv_title.setText(category.getName());
		// INVISIBLE rather than GONE keeps the mark's space, so titles stay aligned whether or not
		// their row is checked.
		holder.item_chosed.setVisibility(category.isChecked() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_title;
		private View item_chosed;
	}
}
