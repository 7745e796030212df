/*
 * Binds search result topics to rows of item_full_search through a view holder: the poster's
 * nickname, the summary with keyword matches coloured blue_normal, and the first thumbnail, or no
 * picture when there is none. The keyword lives in the adapter and is set through setKeyword; rows
 * already on screen keep their colours until they are bound again.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.dorvavia.util.ImageUtils;
import com.obtenex.app.R;
import com.obtenex.app.bean.Topic;

/**
 * Topics found by a search: first picture, poster and summary, with each occurrence of the
 * keyword in the summary coloured.
 */
public class SearchAdapter extends BaseCacheListAdapter<Topic> {

	/**
	 * Null or empty means that no text is highlighted.
	 */
	private String keyword;

	public SearchAdapter(Context context) {
		super(context);
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_full_search, parent, false);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Topic topic = getItem(position);
		holder.tv_title.setText(topic.getNickname());
		// A null summary becomes an empty string, so highlight never receives null.
		holder.tv_content.setText(highlight(topic.getSummary() == null ? "" : topic.getSummary()));
		// Both branches set the visibility, so a recycled row that showed a picture hides it, and
		// one that hid it shows it again; GONE lets the text take the picture's space.
		if (topic.getThumb_pics() != null && topic.getThumb_pics().size() > 0) {
			ImageUtils.setCacheImage(context, holder.iv_pic, topic.getThumb_pics().get(0), 2, R.drawable.img_default_grid);
			holder.iv_pic.setVisibility(View.VISIBLE);
		} else {
			holder.iv_pic.setVisibility(View.GONE);
		}
		return convertView;
	}

	private CharSequence highlight(String text) {
		SpannableString span = new SpannableString(text);
		if (TextUtils.isEmpty(keyword)) {
			return span;
		}
		int color = context.getResources().getColor(R.color.blue_normal);
		// Both sides are lowercased, so the keyword "Ab" matches "aB" in "xaBy", and the indices
		// found are applied to the original text.
		String lower = text.toLowerCase();
		String key = keyword.toLowerCase();
		// After each match the search resumes past its end, so matches never overlap: the key "aa"
		// colours 0–2 and 2–4 in "aaaa", but only 0–2 in "aaa".
		for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
			span.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	private static class ViewHolder {
		private ImageView iv_pic;
		private TextView tv_title;
		private TextView tv_content;
	}
}
