/*
 * Backs a grid of images chosen for upload plus one trailing add-photo cell: getCount is the
 * picList size plus one. getView draws positions inside picList as images and the position after
 * them as the add cell. Each image shows a loading indicator or the ic_ok view according to its
 * UploadImage status, and loads from a local file path when one exists, else from a URL through
 * Picasso. The uploadpics set is kept apart from picList; an image's remove icon takes it out of
 * picList and removes its prePicPath from uploadpics.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.core.application.BaseApplication;
import com.android.core.constant.CorePreferences;
import com.android.core.image.AsyncImageLoader;
import com.obtenex.app.R;
import com.obtenex.app.bean.UploadImage;
import com.squareup.picasso.Picasso;
import com.dorvavia.view.progressindicator.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class UploadImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Images in display order; positions 0 to size-1 of the grid map directly onto this list.
	 */
	private List<UploadImage> picList = new ArrayList<UploadImage>();
	
	/**
	 * Strings added and removed by callers through the methods below; the remove icon in getView
	 * also removes from it.
	 */
	private HashSet<String> uploadpics = new HashSet<String>();

	/**
	 * Position at which the add cell is hidden; the one-argument constructor leaves it at 0.
	 */
	private int max_upload_num;
	
	/**
	 * 2 selects the item_upload_beauty layout in getView, and any other value selects
	 * item_upload_image.
	 */
	private int type = 0;
	
	private Context context;
	
	protected AsyncImageLoader mAil;

	protected BaseApplication application;
	
	public UploadImageAdapter(Context context) {
		this.context = context;
		application = (BaseApplication) context.getApplicationContext();
		mAil = new AsyncImageLoader(context);
	}
	
	public UploadImageAdapter(Context context,int max_upload_num) {
		this.context = context;
		this.max_upload_num = max_upload_num;
		application = (BaseApplication) context.getApplicationContext();
		mAil = new AsyncImageLoader(context);
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * The same drawable is used as placeholder and as error image, and Picasso's debug indicators
	 * are turned off.
	 */
	public void setCacheImage(ImageView imageView, String imageUrl, int resId) {
		Picasso picasso = Picasso.with(context);
		picasso.setIndicatorsEnabled(false);
		picasso.load(imageUrl).placeholder(resId).error(resId).into(imageView);
	}

	@Override
	public int getCount() {
		// The extra cell is the add cell: 3 images give 4 cells, with positions 0 to 2 as images
		// and position 3 as the add cell.
		return picList.size()+1;
	}

	public List<UploadImage> getPicList() {
		return picList;
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so the caller must refresh
	 * the grid.
	 */
	public void setPicList(List<UploadImage> picList) {
		this.picList = picList;
	}

	public HashSet<String> getUploadpics() {
		return uploadpics;
	}

	public void setUploadpics(HashSet<String> uploadpics) {
		this.uploadpics = uploadpics;
	}
	
	public void addUploadpics(String uploadurl) {
		this.uploadpics.add(uploadurl);
	}
	
	public void removeUploadpics(String uploadurl) {
		this.uploadpics.remove(uploadurl);
	}

	@Override
	public Object getItem(int position) {
		// Valid only for image positions; the trailing add cell has no entry in picList.
		return picList.get(position);
	}

	/**
	 * Wraps the bitmap in a new UploadImage, appends it and redraws, which moves the add cell one
	 * place on.
	 */
	public void addPhoto(Bitmap loadImage) {
		
		UploadImage temp = new UploadImage(loadImage);
		
		picList.add(temp);
		
		notifyDataSetChanged();		
	}
	public void addPhoto(UploadImage loadImage) {
		
		picList.add(loadImage);
		
		notifyDataSetChanged();		
	}

	
	/**
	 * Empties the list without notifying, so the grid keeps its old cells until the next refresh.
	 */
	public void clear() {
		if (picList != null)
			picList.clear();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new view is inflated on every call and convertView is ignored, so each cell starts
		// from its layout's default visibility.
		View view;
		if(type == 2){
			view =	LayoutInflater.from(context).inflate(R.layout.item_upload_beauty, null);
		}else{
			view =	LayoutInflater.from(context).inflate(R.layout.item_upload_image, null);
		}
	
		
		final View item_upload = view.findViewById(R.id.item_upload);
		
		ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		
		ImageView ic_remove = (ImageView) view.findViewById(R.id.ic_remove);
		
		ImageView ic_ok = (ImageView) view.findViewById(R.id.ic_ok);
		
		AVLoadingIndicatorView pb_upload = (AVLoadingIndicatorView) view.findViewById(R.id.pb_upload);
		CorePreferences.DEBUG("position:"+position+",size:"+picList.size());
		
		if(position < picList.size()){
			final UploadImage uploadImage = picList.get(position);
			
			if(uploadImage.getStatus() == UploadImage.UPLOAD_STATUS_ERROR){
				ic_ok.setVisibility(View.VISIBLE);
			}else{
				ic_ok.setVisibility(View.GONE);
			}
			
			if(uploadImage.getStatus() == UploadImage.UPLOAD_STATUS_LOADING){		
				pb_upload.setVisibility(View.VISIBLE);
			}else{
				pb_upload.setVisibility(View.GONE);
			}
			
			// A local file path takes precedence over a URL; with neither, the whole cell is
			// hidden.
			if(uploadImage.getPicPath() != null){
				iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
				CorePreferences.DEBUG("getPicPath:"+uploadImage.getPicPath());
				Picasso.with(context).load(new File(uploadImage.getPicPath())).into(iv_pic);
			}else if(uploadImage.getPicUrl() != null){
				setCacheImage(iv_pic, uploadImage.getPicUrl(), R.drawable.img_default_topic);
			}else{
				item_upload.setVisibility(View.GONE);
			}
			
			ic_remove.setVisibility(View.VISIBLE);
			
			ic_remove.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Removes by the position captured at bind time; notifyDataSetChanged then
					// rebinds the shifted items, so removing index 1 of 3 moves the old index 2 to
					// index 1.
					picList.remove(position);
					removeUploadpics(uploadImage.getPrePicPath());//从上传集合中去除
					notifyDataSetChanged();
				}
			});
		}else if(position == max_upload_num){
			item_upload.setVisibility(View.GONE);
		}else{
			// Add cell: plus icon stretched with FIT_XY, and the remove, ok and progress views
			// hidden.
			item_upload.setVisibility(View.VISIBLE);
			iv_pic.setImageResource(R.drawable.btn_photo_plus);
			ic_remove.setVisibility(View.GONE);
			ic_ok.setVisibility(View.GONE);
			pb_upload.setVisibility(View.GONE);
			iv_pic.setScaleType(ImageView.ScaleType.FIT_XY);
		}	
		return view;
	}
}
