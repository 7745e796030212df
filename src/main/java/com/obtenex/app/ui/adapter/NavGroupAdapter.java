/*
 * Shows each Navigate entry's name in a grid cell whose root is a TextView. A tap on the cell
 * hands the entry's relevant type, id, name and link to UIHelper.openActionTask.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.obtenex.app.R;
import com.obtenex.app.bean.Navigate;
import com.obtenex.app.util.UIHelper;

/**
 * Navigation entries of the home page as a grid of names; a tap opens what the entry points to.
 */
public class NavGroupAdapter extends BaseCacheListAdapter<Navigate> {

	public NavGroupAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.screens_adapters_item_nav, parent, false);
		}
		// Declared final so the click listener below can capture the entry for this position.
		final Navigate navigate = getItem(position);
		((TextView) convertView).setText(navigate.getName());
		// The listener is set on every bind, not only on inflation, so a recycled cell opens the
		// entry it now shows rather than the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.openActionTask(context, navigate.getRelevant_type(), navigate.getRelevant_id(),
						navigate.getName(), navigate.getRelevant_link());
			}
		});
		return convertView;
	}
}
