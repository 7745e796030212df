package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.core.adapter.BaseListAdapter;
import com.obtenex.app.R;
import com.obtenex.app.bean.SearchWord;

/**
 * Saved search words, one per row; the screen searches a word again when its row is tapped.
 */
public class SearchHistoryAdapter extends BaseListAdapter<SearchWord> {

	public SearchHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.screens_adapters_item_search_history, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getTitle());
		return convertView;
	}
}
