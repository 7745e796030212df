/*
 * Renders a mixed search-result list in which each SearchBean becomes one of three rows: a group
 * header showing its type name, a footer showing a fixed "more" string, or a result row with a
 * picture and text. getItemViewType picks the row kind from the bean, and getView inflates, tags
 * and fills the matching layout. Reuse depends on the list handing back only views of the same
 * kind, which the count of 3 from getViewTypeCount allows. The keyword, given at construction or
 * through setKeyword, only decides whether a result summary is rendered as HTML.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.obtenex.app.R;
import com.obtenex.app.bean.SearchBean;
import com.dorvavia.util.ImageUtils;

public class FullSearchAdapter extends BaseCacheListAdapter<SearchBean> {

	final int VIEW_TYPE = 3;
	final int TYPE_1 = 0, TYPE_2 = 1, TYPE_3 = 2;
	/**
	 * Stays null when the one-argument constructor is used; a null or empty keyword makes result
	 * summaries show as plain text.
	 */
	private String keyword;

	public FullSearchAdapter(Context context) {
		super(context);
	}

	public FullSearchAdapter(Context context, String keyword) {
		super(context);
		this.keyword = keyword;
	}
	
	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		final SearchBean searchBean = getItem(position);
		int type = getItemViewType(position);
		// All three holders are created, but only the one matching the row kind is filled and
		// stored as the tag; the other two are dropped.
		if (convertView == null) {
			holder = new ViewHolder();
			holder1 = new ViewHolder1();
			holder2 = new ViewHolder2();
			if (type == TYPE_1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_search_group, null);
				holder1.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder1);
			} else if (type == TYPE_2) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_search_footer, null);
				holder2.tv_footer = (TextView) convertView.findViewById(R.id.tv_footer);
				convertView.setTag(holder2);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_full_search, null);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.user_view = convertView.findViewById(R.id.user_view);
				convertView.setTag(holder);
			}
		} else {
			// A recycled view is cast to the holder for the current kind, which holds because the
			// list only passes back views of the same view type.
			if (type == TYPE_1) {
				holder1 = (ViewHolder1) convertView.getTag();
			} else if (type == TYPE_2) {
				holder2 = (ViewHolder2) convertView.getTag();
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		}
		if (type == TYPE_1) {
			holder1.tv_name.setText(searchBean.getType_name());
		} else if (type == TYPE_2) {
			holder2.tv_footer.setText(R.string.listview_footer_more);
		} else {
			String sContent = searchBean.getSummary();
			// A bean with a nickname shows as a user entry, with the nickname as title and the
			// summary beneath; otherwise the summary alone fills tv_content. Both branches set
			// both visibilities, since a recycled row keeps whatever the previous item left.
			if (!TextUtils.isEmpty(searchBean.getNickname())) {
				holder.tv_summary.setText(searchBean.getSummary());
				holder.tv_title.setText(searchBean.getNickname());
				holder.user_view.setVisibility(View.VISIBLE);
				holder.tv_content.setVisibility(View.GONE);
			} else {
				if (!TextUtils.isEmpty(sContent) && !TextUtils.isEmpty(keyword)) {
					holder.tv_content.setText(Html.fromHtml(sContent));
				} else {
					holder.tv_content.setText(sContent);
				}
				holder.user_view.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.VISIBLE);
			}
			ImageUtils.setCacheImage(context, holder.iv_pic, searchBean.getPic(), 2, R.drawable.img_default_grid);
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		SearchBean searchBean = getItem(position);
		// The order of checks matters: a non-empty relevant_type wins over is_more, so a bean with
		// both is drawn as a result row, and a bean with neither becomes a group header.
		if (!TextUtils.isEmpty(searchBean.getRelevant_type())) {
			return TYPE_3;
		}
		if (searchBean.is_more()) {
			return TYPE_2;
		}
		return TYPE_1;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	private static class ViewHolder1 {
		TextView tv_name;
	}

	private static class ViewHolder2 {
		TextView tv_footer;
	}

	private static class ViewHolder {
		private TextView tv_content;
		private ImageView iv_pic;
		private TextView tv_summary;
		private TextView tv_title;
		private View user_view;
	}
}
