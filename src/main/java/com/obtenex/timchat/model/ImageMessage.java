/*
 * Wraps a TIM image message for the chat list: it builds an outgoing message from a local file
 * path or wraps a received one, draws it into the adapter's bubble view, opens a photo preview on
 * click and saves the original image to the downloads directory. While a message is sending, its
 * picture is decoded from the local path by getThumb. After a successful send, the thumb-type
 * image is loaded from its URL by showImage, and the original's URL drives the click handlers. The
 * preview reads, and can append to, MessageFactory's static URL list, so the index passed to the
 * listener depends on what that list already holds.
 */
package com.obtenex.timchat.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.timchat.adapters.ChatAdapter;
import com.obtenex.timchat.utils.FileUtil;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.dorvavia.util.ImageUtils;
import com.dorvavia.util.ListUtils;
import com.dorvavia.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片消息
 */

public class ImageMessage extends Message {
    private static final String TAG = "ImageMessage";
    private boolean isDownloading = false;

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    public ImageMessage(String path) {
        this(path, false);
    }

    /**
     * isOri picks level 0 when true and 1 otherwise; the message gets exactly one image element,
     * which is what the getElement(0) casts in the other methods rely on.
     */
    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }


    /**
     * 点击消息
     *
     */
    public void setMessageEvent(String picUrl) {
        // Collects one original-image URL per image message in messages, in list order, and sets
        // position to the index of the URL equal to picUrl, or 0 if none matches; for example
        // [image A, text, image B] with picUrl B gives photos [A, B] and position 1. picUrl must
        // not be null, since equals is called on it.
        List<String> photos = new ArrayList<>();
        int position = 0;
        if (messages != null) {
            int index = 0;
            for (Message msg : messages) {
                // Only the first element of each message is checked, so image elements after it
                // are ignored.
                if (msg.getMessage().getElement(0).getType() == TIMElemType.Image) {
                    TIMImageElem elem = (TIMImageElem) msg.getMessage().getElement(0);
                    for (TIMImage image : elem.getImageList()) {
                        if (image.getType() == TIMImageType.Original) {
                            if (picUrl.equals(image.getUrl()))
                                position = index;
                            photos.add(image.getUrl());
                            index++;
                            // Stopping at the first original keeps index equal to the number of
                            // URLs added so far, so position lines up with photos.
                            break;
                        }
                    }
                }
            }
        }

        if (clickListener != null)
            clickListener.onImageViewClick(position, photos);
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, Context context) {
        // Emptying the bubble first keeps views from a recycled holder from piling up.
        clearView(viewHolder);
        final TIMImageElem e = (TIMImageElem) message.getElement(0);
        switch (message.status()) {
            // While sending, the picture comes from the local file; if getThumb returns null the
            // view is added with no image.
            case Sending:
                ImageView imageView = new ImageView(ObteNexApplication.getContext());
                imageView.setImageBitmap(getThumb(e.getPath()));
                clearView(viewHolder);
                getBubbleView(viewHolder).addView(imageView);
                break;
            // After a successful send, every thumb-type image is added to the bubble, and the
            // original's URL is bound to the click (preview) and long-click (message menu)
            // handlers; any other status shows no image.
            case SendSucc:
                for (final TIMImage image : e.getImageList()) {
                    if (image.getType() == TIMImageType.Thumb) {
                        showImage(viewHolder, image);
                    }
                    if (image.getType() == TIMImageType.Original) {
                        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPhotoPreview(image.getUrl());
                            }
                        });
                        getBubbleView(viewHolder).setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (clickListener != null) {
                                    clickListener.onMessageClick(v, position, message);
                                }
                                return true;
                            }
                        });
                    }
                }
                break;
            default:
                break;

        }

        // Runs for every status, including the ones that draw no image.
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return ObteNexApplication.getContext().getString(R.string.summary_image);
    }

    @Override
    public void save() {
        // Fetches the bytes of each original-type image asynchronously and writes them to the
        // downloads directory as uuid + ".jpg"; a toast reports whether the write succeeded, while
        // a download error is only logged.
        TIMImageElem e = (TIMImageElem) message.getElement(0);
        for (final TIMImage image : e.getImageList()) {
            if (image.getType() == TIMImageType.Original) {
                final String uuid = image.getUuid();
                image.getImage(new TIMValueCallBack<byte[]>() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "getFile failed. code: " + i + " errmsg: " + s);
                    }

                    @Override
                    public void onSuccess(byte[] bytes) {
                        if (FileUtil.createFile(bytes, uuid + ".jpg", Environment.DIRECTORY_DOWNLOADS)) {
                            Toast.makeText(ObteNexApplication.getContext(),ObteNexApplication.getContext().getString(R.string.save_succ),Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ObteNexApplication.getContext(),ObteNexApplication.getContext().getString(R.string.save_fail),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads only the image bounds first, derives a target size whose longer side is 198 px,
     * decodes with a power-of-two sample size and then applies the EXIF orientation; for a
     * 1000x500 image the target is 198x99.
     */
    private Bitmap getThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int sw;
        int sh;
        // Fit the longer side to 198 px, keeping the aspect ratio
        if (width > height) {
            sw = 198;
            sh = sw * height / width;
        } else {
            sh = 198;
            sw = width * sh / height;
        }

        // The sample size doubles while both halved dimensions divided by it stay above the
        // target: for 4000x3000 the target is 198x148, and the sizes go 2, 4, 8, 16, stopping
        // because 1500/16 = 93 is not above 148. Nothing scales the result to 198 px afterwards,
        // so the bitmap here is about 250x187.
        int inSampleSize = 1;
        if (height > sh || width > sw) {
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            while ((heightRatio / inSampleSize) > sh && (widthRatio / inSampleSize) > sw) {
                inSampleSize *= 2;
            }
        }


        Bitmap bitmap = null;
        try {
            options.inSampleSize = inSampleSize;
            // The same options object was used for the bounds pass, so this flag must be cleared
            // or no pixels would be decoded.
            options.inJustDecodeBounds = false;
            Matrix matrix = new Matrix();
            Bitmap source = BitmapFactory.decodeFile(path, options);

            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Rotated and flipped orientations are corrected; any other value leaves the
            // bitmap as decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.postScale(1, -1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.postRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.postRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                default:
                    break;
            }


            // The matrix carries only the orientation fix; filtering smooths the pixels when it
            // rotates or flips.
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        } catch (IOException e) {
            // EXIF data could not be read; no thumbnail is returned
        }

        return bitmap;
    }

    /**
     * Decodes the file that FileUtil.getCacheFilePath gives for uuid and appends it to the bubble
     * at its natural size.
     */
    private void showThumb(ChatAdapter.ViewHolder viewHolder, String uuid) {
        Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getCacheFilePath(uuid));
        ImageView imageView = new ImageView(ObteNexApplication.getContext());
        imageView.setImageBitmap(bitmap);
        getBubbleView(viewHolder).addView(imageView);
    }

    private void showImage(ChatAdapter.ViewHolder viewHolder, final TIMImage image) {
        ImageView imageView = new ImageView(ObteNexApplication.getContext());
        // The view is sized to the width and height the server reports for this image, cast from
        // long to int.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams((int) image.getWidth(),
                (int) image.getHeight());
        imageView.setLayoutParams(mParams);
        // The URL loads through ImageUtils' cache, with img_default_middle shown until it arrives.
        ImageUtils.setCacheImage(ObteNexApplication.getContext(), imageView, image.getUrl(), 2, R.drawable.img_default_middle);
        getBubbleView(viewHolder).addView(imageView);
    }

    /**
     * Looks picUrl up in MessageFactory's shared list; if it is missing, the URL is appended and
     * looked up again, so position points at the new last entry: list [A, B] and click C give [A,
     * B, C] and position 2.
     */
    private void showPhotoPreview(String picUrl) {
        List<String> pics = MessageFactory.getInstance().getMessageImages();
        if (pics!=null&&pics.size()>0){
            int position = ListUtils.indexOf(picUrl, pics);
            LogUtils.d("showPhotoPreview", "pic:" + picUrl + ",position:" + position +",pics:"+ ListUtils.join(pics, ","));
            if (position==-1){
                MessageFactory.getInstance().addMessageImages(picUrl);
                pics = MessageFactory.getInstance().getMessageImages();
                position = ListUtils.indexOf(picUrl, pics);
            }
            if (clickListener != null) {
                clickListener.onImageViewClick(position, pics);
            }
        }else {
            LogUtils.d("messages is null");
            if (clickListener != null) {
                clickListener.onImageViewClick(picUrl);
            }

        }
    }

}
