package com.obtenex.app.ui.adapter.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.core.adapter.BaseListAdapter;
import com.obtenex.app.bean.Category;

/**
 * Categories of a filter popup: each name on the normal background, the pressed row on the
 * pressed one. While no row is pressed, the row of the chosen category id (setCid) shows pressed.
 */
public class CategoryPopupAdapter extends BaseListAdapter<Category> {

	private final int resource;
	private final int normalBg;
	private final int pressBg;
	private int pressPostion = -1;
	private String cid;

	/**
	 * @param resource row layout whose root is a TextView
	 */
	public CategoryPopupAdapter(Context context, int resource, int normalBg, int pressBg) {
		super(context);
		this.resource = resource;
		this.normalBg = normalBg;
		this.pressBg = pressBg;
	}

	public void setPressPostion(int position) {
		pressPostion = position;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(resource, parent, false);
		}
		Category category = getItem(position);
		((TextView) convertView).setText(category.getName());
		boolean pressed = position == pressPostion
				|| (pressPostion < 0 && cid != null && cid.length() > 0 && cid.equals(category.getId()));
		convertView.setBackgroundResource(pressed ? pressBg : normalBg);
		return convertView;
	}
}
