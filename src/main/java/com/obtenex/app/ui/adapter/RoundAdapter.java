package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Round;

/**
 * Rounds of a round gallery: time and state. Flash-sale rounds are made from a time alone (no
 * id) and show their buy state; auction rounds carry an id and show their auction state; the
 * "all" entry (empty id) shows none. The gallery marks the centred round as selected.
 */
public class RoundAdapter extends BaseCacheListAdapter<Round> {

	public RoundAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.screens_adapters_item_round, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Round round = getItem(position);
		long timeDiff = ((ObteNexApplication) application).getTimeDiff();
		holder.tv_name.setText(round.getName());
		if (round.getId() == null) {
			holder.tv_status.setText(round.getStatusBuy_txt(timeDiff));
			holder.tv_status.setVisibility(View.VISIBLE);
		} else if (!TextUtils.isEmpty(round.getId())) {
			holder.tv_status.setText(round.getStatusAuction_txt(timeDiff));
			holder.tv_status.setVisibility(View.VISIBLE);
		} else {
			holder.tv_status.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_name;
		private TextView tv_status;
	}
}
