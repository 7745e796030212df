/*
 * Supplies one pager page per Photo, each a new full-size ImageView that shows a placeholder and
 * swaps in the bitmap when the image loader finishes. A tap opens the photo album at that page's
 * position, with the URL list held in pics. That list comes only from setPics, so it should be set
 * before pages can be tapped; otherwise null is passed to the album.
 */
package com.obtenex.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.core.adapter.BaseCacheListPagerAdapter;
import com.android.core.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obtenex.app.R;
import com.obtenex.app.bean.Photo;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.util.LinkHelper;

import java.util.List;

public class PhotoAdapter extends BaseCacheListPagerAdapter<Photo> {

    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private Topic topic;
    private List<String> pics;

    public PhotoAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public PhotoAdapter(Context context, Topic topic) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.topic = topic;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    @Override
    public View getAdapterView(PagerAdapter adapter, View convertView, final int position) {
        Photo photo = getItem(position);
        // convertView is not used; every call builds a new ImageView filling its parent.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        final ImageView iv = new ImageView(context);
        // CENTER keeps the placeholder at its natural size; on success the type switches to
        // CENTER_CROP so the photo fills the page.
        iv.setScaleType(ImageView.ScaleType.CENTER);
        iv.setLayoutParams(mParams);
        iv.setImageResource(R.drawable.img_default);
        // 显示图片
        ImageLoaderFactory.getImageLoader(context).loadImage(photo.getPic(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The five listed failure types leave the placeholder in place; any other type
                // replaces it with img_default_failed.
                switch (failReason.getType()) {
                case IO_ERROR:
                case DECODING_ERROR:
                case NETWORK_DENIED:
                case OUT_OF_MEMORY:
                case UNKNOWN:
                    break;
                default:
                    iv.setImageDrawable(context.getResources().getDrawable(R.drawable.img_default_failed));
                    break;
                }
            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // position is captured as final, so the album opens at the index this page was
                // built for, using whatever pics holds at click time.
                LinkHelper.showPhotoAlbum(context, position, getPics());
            }
        });

        return iv;
    }
}
