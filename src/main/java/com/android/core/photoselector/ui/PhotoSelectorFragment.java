/*
 * Presents a full-screen dialog fragment that lists device images from MediaStore in a
 * three-column grid, with an optional camera cell first. Arguments set the pick limit, the camera
 * cell and a position echoed back to the caller. Taps on pictures toggle them in choosePics, which
 * drives the checkboxes and the done button label, and done hands a copy of the picks to the
 * callback. A camera shot is instead handed on alone through onActivityResult. When the camera
 * cell is shown, grid indexes are shifted by one, both in the click listener and in the adapter.
 */
package com.android.core.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.core.R;
import com.android.core.photoselector.model.PhotoModel;
import com.android.core.util.ImageLoaderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片: the device's pictures (newest first, from MediaStore) in a grid; taps pick up to
 * "max_choose_num" of them and "done" hands them to the callback. Unless "is_camera" is false,
 * the first cell takes a new photo, which is handed on at once. "position" is passed back as
 * given.
 */
public class PhotoSelectorFragment extends DialogFragment {

    /**
     * Set by the host: onSelectorComplete gets the echoed position and the chosen pictures, and
     * onCancel is called only by the cancel button; the fragment never dismisses itself.
     */
    public interface PhotoSelectorFragmentOnCallBack {
        void onSelectorComplete(int position, List<PhotoModel> choosePics);

        void onCancel();
    }

    /**
     * Request code of the camera activity, checked again when its result arrives.
     */
    static final int REQUEST_CAMERA = 0x5043;
    /**
     * Limit used when no "max_choose_num" argument is given.
     */
    private static final int DEFAULT_MAX_CHOOSE = 9;

    private PhotoSelectorFragmentOnCallBack onCallBack;
    /**
     * Image paths from the last loadPhotos(), in grid order after the camera cell.
     */
    private final List<String> photos = new ArrayList<String>();
    /**
     * Chosen pictures in pick order; only toggle() and reset() change it, so it survives a rebuilt
     * view.
     */
    private final ArrayList<PhotoModel> choosePics = new ArrayList<PhotoModel>();
    private int maxChoose = DEFAULT_MAX_CHOOSE;
    private boolean isCamera = true;
    private int position;
    /**
     * File the camera writes to; set only while a shot is pending and cleared once its result
     * arrives.
     */
    private File cameraFile;
    private Button btn_done;
    private BaseAdapter adapter;

    public static PhotoSelectorFragment newInstance() {
        return new PhotoSelectorFragment();
    }

    public void setOnCallBack(PhotoSelectorFragmentOnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the defaults stay: 9 pictures, camera cell shown, position 0.
            maxChoose = args.getInt("max_choose_num", DEFAULT_MAX_CHOOSE);
            isCamera = args.getBoolean("is_camera", true);
            position = args.getInt("position", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The image list is queried again each time the view is built, on the thread that builds
        // it.
        loadPhotos();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(getActivity());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button btn_cancel = new Button(getActivity());
        btn_cancel.setText(R.string.core_widgets_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCallBack != null) {
                    // Cancel only informs the callback; picks stay until reset().
                    onCallBack.onCancel();
                }
            }
        });
        bar.addView(btn_cancel);
        TextView title = new TextView(getActivity());
        title.setText(R.string.core_widgets_photo_title);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        btn_done = new Button(getActivity());
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a copy so later toggles or reset() do not change the list the callback
                // received.
                complete(new ArrayList<PhotoModel>(choosePics));
            }
        });
        bar.addView(btn_done);
        root.addView(bar);

        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (isCamera && index == 0) {
                    takePhoto();
                } else {
                    // With the camera cell, grid index 1 maps to photos[0]; without it, indexes
                    // map directly.
                    toggle(photos.get(index - (isCamera ? 1 : 0)));
                }
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Sets the done label at its starting count, before any pick.
        updateDone();
        return root;
    }

    /** The paths of the device's pictures, newest first. */
    private void loadPhotos() {
        photos.clear();
        // Asks only for the file path column, ordered by date added, newest first.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path, or whose file no longer exists, are left out, so every grid
                // cell points at an existing file.
                if (path != null && new File(path).exists()) {
                    photos.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private int indexOfChosen(String path) {
        for (int i = 0; i < choosePics.size(); i++) {
            // Picks are matched by original path with a linear scan.
            if (path.equals(choosePics.get(i).getOriginalPath())) {
                return i;
            }
        }
        return -1;
    }

    /** Picks or unpicks a picture; a pick past the limit is refused with a message. */
    void toggle(String path) {
        int index = indexOfChosen(path);
        // Unpicking works even at the limit; only a new pick checks it, e.g. with a limit of 9 a
        // tap on a tenth picture shows the message and changes nothing.
        if (index >= 0) {
            choosePics.remove(index);
        } else if (choosePics.size() >= maxChoose) {
            Toast.makeText(getActivity(), getString(R.string.core_widgets_photo_max, maxChoose), Toast.LENGTH_SHORT).show();
            return;
        } else {
            choosePics.add(toModel(path));
        }
        // Both the label and the checkboxes follow choosePics, so both are refreshed after each
        // change.
        updateDone();
        adapter.notifyDataSetChanged();
    }

    private static PhotoModel toModel(String path) {
        PhotoModel pm = new PhotoModel();
        pm.setOriginalPath(path);
        return pm;
    }

    private void updateDone() {
        // Skips the update before the view exists or once the fragment is detached, when getString
        // would throw.
        if (btn_done != null && isAdded()) {
            btn_done.setText(getString(R.string.core_widgets_photo_done, choosePics.size(), maxChoose));
        }
    }

    private void complete(List<PhotoModel> pics) {
        if (onCallBack != null) {
            onCallBack.onSelectorComplete(position, pics);
        }
    }

    /** Forgets the picked pictures. */
    public void reset() {
        // The image list is not reloaded; the adapter is null if the view was never built.
        choosePics.clear();
        updateDone();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void takePhoto() {
        // Uses the app's own external pictures folder, falling back to its internal files folder
        // when external storage is not available.
        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getActivity().getFilesDir();
        }
        dir.mkdirs();
        // A timestamped name gives each shot its own file.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full picture to this file, so the returned Intent is never
        // read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * The new photo comes back here; the host may forward the same result again, so it is handed
     * on only once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a repeated result after cameraFile was cleared, are ignored.
        if (requestCode != REQUEST_CAMERA || cameraFile == null) {
            return;
        }
        File taken = cameraFile;
        // Cleared before the result is checked, so a cancelled shot or a second delivery does
        // nothing more.
        cameraFile = null;
        // Only a successful shot whose file exists is handed on, alone and without the pictures
        // picked so far.
        if (resultCode == Activity.RESULT_OK && taken.exists()) {
            List<PhotoModel> pics = new ArrayList<PhotoModel>();
            pics.add(toModel(taken.getAbsolutePath()));
            complete(pics);
        }
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the camera when it is shown.
            return photos.size() + (isCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int index) {
            // Items are never looked up through the adapter; the click listener maps indexes to
            // paths itself.
            return null;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // Square cells, a third of the grid wide.
            int size = parent.getWidth() / 3;
            // A new cell is built on every call, so nothing carries over from a recycled view.
            FrameLayout cell = new FrameLayout(parent.getContext());
            // Before the first layout the grid width is 0, so cells fall back to wrap_content
            // height.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
            if (isCamera && index == 0) {
                TextView camera = new TextView(parent.getContext());
                camera.setText(R.string.core_widgets_photo_camera);
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.LTGRAY);
                cell.addView(camera);
                return cell;
            }
            String path = photos.get(index - (isCamera ? 1 : 0));
            ImageView iv = new ImageView(parent.getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(iv);
            ImageLoaderFactory.getImageLoader(parent.getContext()).displayImage(PhotoPreviewActivity.toUri(path), iv);
            CheckBox check = new CheckBox(parent.getContext());
            // The checkbox only shows state; making it neither clickable nor focusable leaves taps
            // to the grid's item click listener.
            check.setClickable(false);
            check.setFocusable(false);
            check.setChecked(indexOfChosen(path) >= 0);
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return cell;
        }
    }
}
