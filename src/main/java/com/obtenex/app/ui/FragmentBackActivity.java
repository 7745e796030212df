package com.obtenex.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.core.activity.BaseCommonActivity;
import com.obtenex.app.R;
import com.obtenex.app.bean.FragmentBackPage;

/**
 * Shows one FragmentBackPage: the extra BUNDLE_KEY_PAGE is the page's value, BUNDLE_KEY_ARGS the
 * page's arguments. The screen closes when the page goes while the screen is up (a form that
 * dismisses itself).
 */
public class FragmentBackActivity extends BaseCommonActivity {

    protected Fragment pageFragment;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screens_shell_activity_fragment_back);
    }

    @Override
    protected void initView() {
        FragmentBackPage page = FragmentBackPage.getPageByValue(getIntent().getIntExtra("BUNDLE_KEY_PAGE", -1));
        if (page == null) {
            finish();
            return;
        }
        setTitle(page.getTitle());
        FragmentManager fm = getSupportFragmentManager();
        pageFragment = fm.findFragmentByTag("page");
        if (pageFragment == null) {
            pageFragment = Fragment.instantiate(this, page.getClz().getName(), getIntent().getBundleExtra("BUNDLE_KEY_ARGS"));
            showPage(pageFragment);
        }
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                if (f == pageFragment && !fm.isDestroyed()) { // not when the screen goes, or rotates
                    finish();
                }
            }
        }, false);
    }

    /** Puts the page in the screen. */
    protected void showPage(Fragment page) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content, page, "page").commit();
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
    }
}
