/*
 * Binds each appraisal in the cached list to a row showing its title, category, estimated value,
 * top user, thumbnail strip and comment count. getView inflates a row only when none is recycled,
 * keeps its child views in a ViewHolder tag, then rebinds every field and listener on each call. A
 * status of 2 gives the row its ended look. Thumbnails sit in a one-row GridView sized to their
 * count. Taps on a thumbnail, the comment button or the share button open the photo album, the
 * topic detail or the share flow.
 */
package com.obtenex.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.android.core.util.TimeUtil;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Appraisal;
import com.obtenex.app.helper.SocialHelper;
import com.obtenex.app.util.LinkHelper;
import com.umeng.socialize.controller.UMSocialService;

public class AppraisalAdapter extends BaseCacheListAdapter<Appraisal>{

	private LayoutInflater inflater;
	/**
	 * Share controller taken from the application object at construction; setmController can
	 * replace it.
	 */
	private UMSocialService mController;

	public AppraisalAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		// The application object must be a ObteNexApplication, or this cast throws when the adapter
		// is built.
		mController = ((ObteNexApplication)application).getShareController();
	}
	
	public UMSocialService getmController() {
		return mController;
	}

	public void setmController(UMSocialService mController) {
		this.mController = mController;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// list comes from the base adapter, and position must be inside it.
		final Appraisal appraisal=list.get(position);
		ViewHolder holder;
		// Only a fresh row pays for inflation and view lookups; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_appraisal, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_cate = (TextView) convertView.findViewById(R.id.tv_cate);
			holder.tv_price_value = (TextView) convertView.findViewById(R.id.tv_price_value);
			holder.tv_topuser = (TextView) convertView.findViewById(R.id.tv_topuser);
			holder.gridview = (GridView) convertView.findViewById(R.id.gridview);
			holder.btn_comment = convertView.findViewById(R.id.btn_comment);
			holder.btn_share = convertView.findViewById(R.id.btn_share);
			holder.tv_comment_num=(TextView) convertView.findViewById(R.id.tv_comment_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(appraisal.getTitle());
		// Status 2 marks the appraisal as ended: the price estimate replaces the time text, and
		// the title gains the end icon on its right.
		if (appraisal.getStatus()==2) {
			holder.tv_time.setText(R.string.text_vote_over);
			holder.tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_quan_normal, 0, R.drawable.ic_is_end,0);
			holder.tv_time.setVisibility(View.GONE);
			holder.tv_price_value.setVisibility(View.VISIBLE);
		} else {
			// Any other status shows the text TimeUtil derives from the start time and hides the
			// price.
			holder.tv_time.setText(TimeUtil.getBetween(appraisal.getStime()));
			holder.tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_quan_selected, 0,0,0);
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_price_value.setVisibility(View.GONE);
		}
		
		holder.tv_cate.setText("类别："+appraisal.getCategoryname());
		holder.tv_price_value.setText("估 "+appraisal.getPrice_value());
		holder.tv_topuser.setText("鉴神："+appraisal.getNickname());
		
		// getTopic() must not return null here. A null or empty thumbnail list hides the grid.
		if(appraisal.getTopic().getThumb_pics()!=null){
			int size=appraisal.getTopic().getThumb_pics().size();
			Log.d("topic_pics", "size:"+size);
			if (size>0) {
				// Each thumbnail takes 85 dp, a 75 dp column plus 10 dp spacing, scaled by
				// density; e.g. 3 pictures at density 2.0 give a 510 px grid with 150 px columns
				// and 20 px gaps.
				int allWidth = (int) (85*size*application.getDensity());
				int itemWidth = (int) (75 * application.getDensity());
				int spacingWidth=(int) (10 * application.getDensity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			            allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				
				holder.gridview.setLayoutParams(params);
				holder.gridview.setColumnWidth(itemWidth);
				holder.gridview.setHorizontalSpacing(spacingWidth);
				// No stretching and one column per picture keep every thumbnail on a single row at
				// a fixed width.
				holder.gridview.setStretchMode(GridView.NO_STRETCH);
				holder.gridview.setNumColumns(size);
				holder.gridview.setVisibility(View.VISIBLE);
			}else{
				holder.gridview.setVisibility(View.GONE);
			}
		}else{
			holder.gridview.setVisibility(View.GONE);
		}
		
		if(appraisal.getTopic().getThumb_pics()!=null){
			// A new adapter is built on every bind, so a recycled row shows this appraisal's
			// pictures and not those of the row's earlier item.
			GridPhotoAdapter gridPhotoAdapter=new GridPhotoAdapter(context);
			gridPhotoAdapter.addAll(appraisal.getTopic().getThumb_pics());
			holder.gridview.setAdapter(gridPhotoAdapter);
			gridPhotoAdapter.notifyDataSetChanged();
	    }
		//点击查看大图
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The tapped position indexes the full-size pics list, so it must be in the same
				// order as thumb_pics.
				LinkHelper.showPhotoAlbum(context, position, appraisal.getTopic().getPics());
			}
		});
		// Listeners are set again on every bind, so each captures the appraisal the row shows now.
		holder.btn_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LinkHelper.showTopicDetail(context, appraisal.getTopic(),true);
			}
		});
		holder.btn_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The casts need the adapter to have been built with an Activity context.
				SocialHelper.getInstance((Activity)context)
    		 	.setShareTopic((Activity)context, appraisal.getTopic(), null);
			}
		});
		
		if (appraisal.getTopic().getComment_count()>0) {
			holder.tv_comment_num.setText(""+appraisal.getTopic().getComment_count());
		}else{
			holder.tv_comment_num.setText(R.string.text_btn_comment);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so that rebinding a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		private View btn_comment;
		private View btn_share;
		private TextView tv_comment_num;
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_cate;
		private TextView tv_price_value;
		private TextView tv_topuser;
		private GridView gridview;
	}

}
