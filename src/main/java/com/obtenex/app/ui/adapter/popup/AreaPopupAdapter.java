package com.obtenex.app.ui.adapter.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.core.adapter.BaseListAdapter;
import com.obtenex.app.bean.AreaInfo;

/**
 * Provinces or cities of the area filter popup: each name on the normal background, the pressed
 * row on the pressed one.
 */
public class AreaPopupAdapter extends BaseListAdapter<AreaInfo> {

	private final int resource;
	private final int normalBg;
	private final int pressBg;
	private int pressPostion = -1;

	/**
	 * @param resource row layout whose root is a TextView
	 */
	public AreaPopupAdapter(Context context, int resource, int normalBg, int pressBg) {
		super(context);
		this.resource = resource;
		this.normalBg = normalBg;
		this.pressBg = pressBg;
	}

	public void setPressPostion(int position) {
		pressPostion = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(resource, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getArea_name());
		convertView.setBackgroundResource(position == pressPostion ? pressBg : normalBg);
		return convertView;
	}
}
