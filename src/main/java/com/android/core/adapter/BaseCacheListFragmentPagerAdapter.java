/*
 * FragmentPagerAdapter backed by its own list. getItem passes this adapter and the position to the
 * abstract getAdapterFragment. Image helpers load through one AsyncImageLoader created with the
 * adapter. None of the list mutators notify the pager, so callers must call notifyDataSetChanged
 * after changing items.
 */
package com.android.core.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.ImageView;

import com.android.core.application.BaseApplication;
import com.android.core.image.AsyncImageLoader;
import com.android.core.image.CacheImageUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCacheListFragmentPagerAdapter<T> extends FragmentPagerAdapter {

	protected final List<T> list;

	protected Context context;

	protected BaseApplication application;

	protected AsyncImageLoader mAil;

	public BaseCacheListFragmentPagerAdapter(Context context,FragmentManager fm) {
		super(fm);
		list = new ArrayList<T>();
		this.context = context;
		application = (BaseApplication) context.getApplicationContext();
		mAil = new AsyncImageLoader(context);
	}

	/**
	 * FragmentPagerAdapter calls this only when it has no fragment yet for the position's item id.
	 */
	public Fragment getItem(int position) {
		return getAdapterFragment(this, position);
	}
	
	public void setCacheImage(ImageView iv, String imgStr, int defaultId,
			int scaleType) {
		CacheImageUtil.setCacheImage(iv, imgStr, defaultId, scaleType, mAil);
	}

	public void setCacheImageWithImageOper(ImageView iv, String imgStr,
			int defaultId, int scaleType, CacheImageUtil.ImageOperate imageOperate) {
		// Passes the context resources along with the operation, so CacheImageUtil can apply it to
		// the loaded image.
		CacheImageUtil.setCacheImageWithImageOper(iv, imgStr, imageOperate,
				context.getResources(), defaultId, scaleType, mAil);
	}

	public void setCacheImageWithoutDef(ImageView iv, String imgStr,
			int scaleType) {
		CacheImageUtil.setCacheImageWithoutDef(iv, imgStr, scaleType, mAil);
	}
	
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Adds without notifying. Call notifyDataSetChanged afterwards.
	 */
	public boolean addAll(List<? extends T> lists) {
		return list.addAll(lists);
	}

	public void clear() {
		list.clear();
	}

	/**
	 * Separate from getItem, which returns the Fragment instead of the list element.
	 */
	public T getListItem(int position) {
		return list.get(position);
	}

	/**
	 * FragmentPagerAdapter finds existing fragments by this id. Because the id is the position, a
	 * fragment made for position 2 is reused for position 2 even after the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	public boolean hasStableIds() {
		return true;
	}

	public boolean isEmpty() {
		return list == null ? true : list.isEmpty();
	}

	/**
	 * Removes without notifying.
	 */
	public T remove(int index) {
		return list.remove(index);
	}

	public void addItem(T item) {
		list.add(item);
	}

	public List<T> getList() {
		return this.list;
	}

	public abstract Fragment getAdapterFragment(FragmentPagerAdapter adapter,
			int position);

}
