/*
 * Drives PhotoSelectorFragment as a dialog over a bare activity, with a maximum of one photo and
 * no camera. Each completion is recorded as the chosen paths followed by a "|" marker. The picked
 * list is an instance field, so every test starts with it empty.
 */
package com.android.core.photoselector.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.android.core.photoselector.model.PhotoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorFragmentTest {

    private final List<String> picked = new ArrayList<String>();

    @Test
    public void picksUpToTheMaximumAndHandsThemOn() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhotoSelectorFragment selector = PhotoSelectorFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt("max_choose_num", 1);
        args.putBoolean("is_camera", false);
        selector.setArguments(args);
        selector.setOnCallBack(new PhotoSelectorFragment.PhotoSelectorFragmentOnCallBack() {
            @Override
            public void onSelectorComplete(int position, List<PhotoModel> choosePics) {
                for (PhotoModel pic : choosePics) {
                    picked.add(pic.getOriginalPath());
                }
                picked.add("|");
            }

            @Override
            public void onCancel() {
            }
        });
        selector.show(host.getSupportFragmentManager(), "photo_selector");
        // Makes show() take effect now, so getView() is ready before toggling.
        host.getSupportFragmentManager().executePendingTransactions();

        selector.toggle("/sdcard/a.jpg");
        // A second pick beyond max_choose_num 1 is refused with a toast and not added.
        selector.toggle("/sdcard/b.jpg");
        assertNotNull("the second pick is refused", ShadowToast.getTextOfLatestToast());
        clickDone(selector);
        // After reset the selection is empty, so the second done reports no paths, only "|".
        selector.reset();
        clickDone(selector);
        // The trace is a.jpg with its marker, then a bare marker.
        assertEquals("[/sdcard/a.jpg, |, |]", picked.toString());
    }

    private static void clickDone(PhotoSelectorFragment selector) {
        // Done is found by layout position, the third child of the root's first child bar, so any
        // change to that layout breaks this lookup.
        ViewGroup bar = (ViewGroup) ((ViewGroup) selector.getView()).getChildAt(0);
        bar.getChildAt(2).performClick();
    }
}
