/*
 * Lists search type names as popup rows. Each row is a TextView with the icon at the same position
 * drawn to its left. The names become the base adapter's item list, and the icons stay in a
 * parallel array.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.core.adapter.BaseListAdapter;
import com.obtenex.app.R;

import java.util.Arrays;

/**
 * Search types of the search popup: icon and name, read from two parallel arrays.
 */
public class SearchTypeAdapter extends BaseListAdapter<String> {

	private int[] icons;

	public SearchTypeAdapter(Context context, int[] icons, String[] names) {
		super(context, Arrays.asList(names));
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.popup_item, parent, false);
		}
		TextView tv_name = (TextView) convertView;
		tv_name.setText(getItem(position));
		// icons[position] pairs with the name at that position, so icons needs at least as many
		// entries as names.
		tv_name.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
		return convertView;
	}
}
