/*
 * Minimal application for the Robolectric tests. instanceApi gives BaseApplication an Api built on
 * the app's sharedPrefsUtil and the app itself; every other hook here does nothing or returns
 * null, so the tests exercise only the base classes.
 */
package com.android.core;

import com.android.core.application.BaseApplication;
import com.android.core.bean.VersionInfo;
import com.android.core.http.HttpAPIAdapter;

/**
 * Application of the core tests: a BaseApplication whose API is a bare HttpAPIAdapter.
 */
public class CoreTestApp extends BaseApplication<CoreTestApp.Api> {

    public static class Api extends HttpAPIAdapter {
        Api(CoreTestApp app) {
            super(app.sharedPrefsUtil, app);
        }

        @Override
        public VersionInfo getAppNewVersion() {
            return null;
        }
    }

    @Override
    protected void onAppCreate() {
    }

    @Override
    protected void onAppDestory() {
    }

    @Override
    public void onAppCancel() {
    }

    @Override
    protected Api instanceApi() {
        return new Api(this);
    }

    @Override
    public String getCityName() {
        return null;
    }
}
