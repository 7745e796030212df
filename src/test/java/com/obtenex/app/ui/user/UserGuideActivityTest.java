/*
 * Covers the first run. With the first-run flag set, the launcher activity starts the guide and
 * clears the flag. The guide's four-page pager shows the start button only on the last page, and
 * tapping it opens MainActivity and closes the guide.
 */
package com.obtenex.app.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obtenex.app.R;
import com.obtenex.app.ui.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first run: the launcher shows the guide, whose last page starts the main screen. */
public class UserGuideActivityTest extends UserScreenTest {

    @Test
    public void firstRunGuideLeadsToMain() throws Exception {
        // Without this flag the launcher would not route to the guide.
        app.setIsFirst(true);
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent guideIntent = next(splash);
        assertEquals(UserGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        // Starting the guide clears the flag, so it is shown only once.
        assertFalse(app.isFirst()); // shown once

        Activity guide = start(guideIntent);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        View start = guide.findViewById(R.id.iv_start);
        // Page index 2 is the third of four, so the start button is still hidden there; it appears
        // only on index 3.
        pager.setCurrentItem(2);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
