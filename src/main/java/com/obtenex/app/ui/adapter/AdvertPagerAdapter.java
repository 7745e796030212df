/*
 * Supplies advert pages to an infinite view pager from a list of Advert. getItemCount reports the
 * list size, and getView builds a fresh ImageView for each position: a placeholder first, then the
 * cached advert picture, plus a tap handler that logs an analytics event and opens the advert.
 * getAdvertiList and getList return the live list, not a copy.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.core.image.CacheUtil;
import com.android.core.widget.infiniteviewpager.InfinitePagerAdapter;
import com.obtenex.app.R;
import com.obtenex.app.bean.Advert;
import com.obtenex.app.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题：广告viewpager的实现
 * 
 */
public class AdvertPagerAdapter extends InfinitePagerAdapter {
	private List<Advert> advertiList;
	private LayoutInflater inflater;
	private Context context;

	public AdvertPagerAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		advertiList = new ArrayList<Advert>();
	}

	public List<Advert> getAdvertiList() {
		return advertiList;
	}

	/**
	 * Replaces the list reference and refreshes the pager. Passing null makes getItemCount report
	 * 0.
	 */
	public void setAdvertiList(List<Advert> advertiList) {
		this.advertiList = advertiList;
		notifyDataSetChanged();
	}

	@Override
	@SuppressWarnings("deprecation")
	public View getView(final int position, View view, ViewGroup container) {

		final Advert advert = getItem(position);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(mParams);
		iv.setImageResource(R.drawable.top_banner);
		// 占位图不缩放，居中显示
		iv.setScaleType(ImageView.ScaleType.CENTER);

		// The placeholder stays centred until CacheUtil supplies the picture, which is then shown
		// with FIT_XY.
		CacheUtil.setCacheImage(context, iv, advert.getPic(), ImageView.ScaleType.FIT_XY);

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "banner_advert_" + position);
				UIHelper.openActionTask(context, advert);
			}
		});

		return iv;
	}

	@Override
	public int getItemCount() {
		// Returns 0 for a null list, so a pager with no data has no pages.
		return advertiList == null ? 0 : advertiList.size();
	}

	public Advert getItem(int i) {
		return advertiList.get(i);
	}

	/**
	 * addAll and clear change the list without notifying the pager, so callers must call
	 * notifyDataSetChanged themselves.
	 */
	public boolean addAll(List<Advert> list) {
		return advertiList.addAll(list);
	}

	public void clear() {
		advertiList.clear();
	}

	public List<Advert> getList() {
		return advertiList;
	}

}
