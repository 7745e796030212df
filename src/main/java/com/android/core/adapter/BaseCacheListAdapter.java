/*
 * Extends BaseListAdapter with the context, the application and a CacheUtil image helper. It also
 * holds scroll-tracking state and an empty hook for subclasses that load list images
 * asynchronously.
 */
package com.android.core.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.android.core.application.BaseApplication;
import com.android.core.image.CacheUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseCacheListAdapter<T> extends
		BaseListAdapter<T> {

	protected Context context;

	protected BaseApplication application;

	public BaseCacheListAdapter(Context context) {
		super(context);
		this.context = context;
		application = (BaseApplication) context.getApplicationContext();
	}

	public BaseCacheListAdapter(Context context, List<T> list) {
		super(context, list);
		this.context = context;
		application = (BaseApplication) context.getApplicationContext();
	}
	public void clear() {
		super.clear();
	}

	public void setCacheImage(ImageView iv, String imgStr, int defaultId) {
		CacheUtil.setCacheImage(application, iv, imgStr, defaultId);
	}

	// ////////////////////////////异步列表加载处理////////////////////////////////////

	private boolean hasFirstScrolled = false;

	/**
	 * Public map keyed by integer, with no typing on its values. Subclasses and callers fill and
	 * read it directly.
	 */
	public Map<Integer, Object> viewReferences = new HashMap<Integer, Object>();

	public boolean hasFirstScrolled() {
		return hasFirstScrolled;
	}

	public void setHasFirstScrolled(boolean hasFirstScrolled) {
		this.hasFirstScrolled = hasFirstScrolled;
	}

	/**
	 * Empty by default. Subclasses override it to act on the index range they are given.
	 */
	public void onScrollIdle(int startIndex, int endIndex) {
	}
}
