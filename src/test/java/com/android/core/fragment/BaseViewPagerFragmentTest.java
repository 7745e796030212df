/*
 * Exercises BaseViewPagerFragment with a Tabs subclass whose layout holds only a ViewPager and
 * whose adapter gets two Page tabs; each Page shows the "uid" argument it was given. The test
 * attaches Tabs to a bare activity and checks the event bus registration, the tab count and
 * titles, and the first page. It then replaces all tabs and checks that a fresh page with the new
 * argument appears. Finally it checks that removing the fragment unregisters it from the event
 * bus.
 */
package com.android.core.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.core.CoreTestApp;
import com.android.core.R;
import com.android.core.adapter.ViewPageFragmentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class BaseViewPagerFragmentTest {

    public static class Page extends BaseFragment {
        @Override
        public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView tv = new TextView(getActivity());
            // uid is set by the base fragment from the "uid" argument, as the text assertions
            // below confirm.
            tv.setText(uid);
            return tv;
        }

        @Override
        protected void initFragment(View view) {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void setListener() {
        }
    }

    public static class Tabs extends BaseViewPagerFragment {
        @Override
        public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(getActivity());
            ViewPager pager = new ViewPager(getActivity());
            // The pager is built in code rather than inflated, so it is given the view_pager id
            // here; the test later drives it through tabs.mViewPager.
            pager.setId(R.id.view_pager);
            root.addView(pager);
            return root;
        }

        @Override
        protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
            // Each tab takes a title, a tag, the page class and its arguments; "Second" is the
            // title at index 1.
            adapter.addTab("First", "first", Page.class, args("u1"));
            adapter.addTab("Second", "second", Page.class, args("u2"));
        }

        static Bundle args(String uid) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            return bundle;
        }
    }

    @Test
    public void tabsAreAddedAndReplacedTabsGetNewPages() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Tabs tabs = new Tabs();
        // commitNow attaches the fragment synchronously, and idle then runs posted work so the
        // pages exist before the checks.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(tabs.eventBus.isRegistered(tabs));
        assertEquals(2, tabs.mTabsAdapter.getCount());
        assertEquals("Second", tabs.mTabsAdapter.getPageTitle(1));
        Fragment first = tabs.mTabsAdapter.getItem(0);
        // The page view is a TextView, so its text shows that the argument reached the page.
        assertEquals("u1", ((TextView) first.getView()).getText().toString());

        tabs.mTabsAdapter.removeAll();
        tabs.mTabsAdapter.addTab("Other", "other", Page.class, Tabs.args("u3"));
        tabs.mViewPager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment replaced = tabs.mTabsAdapter.getItem(0);
        // After removeAll and addTab, index 0 must hold a new fragment, not the first one from
        // before.
        assertNotSame(first, replaced);
        assertEquals("u3", ((TextView) replaced.getView()).getText().toString());

        host.getSupportFragmentManager().beginTransaction().remove(tabs).commitNow();
        // Removing the fragment must unregister it from the event bus.
        assertTrue(!tabs.eventBus.isRegistered(tabs));
    }
}
