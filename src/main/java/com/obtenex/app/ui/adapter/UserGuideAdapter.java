package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Pages of the first-run guide, one image view each.
 */
public class UserGuideAdapter extends MyViewPagerAdapter {

	public UserGuideAdapter(Context context, List<View> views) {
		super(views);
	}
}
