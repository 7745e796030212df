/*
 * Adds three pieces of row state for subclasses to read when binding rows: a delete-mode flag, a
 * select-all flag and a per-position checkbox map. Setters only store values and never refresh the
 * list.
 */
package com.android.core.adapter;

import android.content.Context;

import java.util.HashMap;

public abstract class BaseCanDelListAdapter<T> extends BaseCacheListAdapter<T> {

	protected boolean isShowDel = false;
	protected boolean isCheckAll = false;
	/**
	 * Keyed by row position with string values. setCheckBoxState swaps in the caller's own map
	 * rather than copying it.
	 */
	protected HashMap<Integer, String> checkBoxState = new HashMap<Integer, String>();

	public BaseCanDelListAdapter(Context context) {
		super(context);
	}

	public boolean isShowDel() {
		return isShowDel;
	}

	public void setShowDel(boolean isShowDel) {
		this.isShowDel = isShowDel;
	}

	public HashMap<Integer, String> getCheckBoxState() {
		return checkBoxState;
	}

	public void setCheckBoxState(HashMap<Integer, String> checkBoxState) {
		this.checkBoxState = checkBoxState;
	}

	public boolean isCheckAll() {
		return isCheckAll;
	}

	public void setCheckAll(boolean isCheckAll) {
		this.isCheckAll = isCheckAll;
	}

}
