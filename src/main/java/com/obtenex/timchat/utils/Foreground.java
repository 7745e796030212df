/*
 * Tracks whether the app is in the foreground by counting activities between onActivityStarted and
 * onActivityStopped. init registers one instance with the Application, get returns it (null until
 * init runs), and the other lifecycle callbacks do nothing.
 */
package com.obtenex.timchat.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 应用前后台状态：有已启动（started）的Activity即在前台
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;
    private final Application application;
    private int started;

    private Foreground(Application application) {
        this.application = application;
    }

    /** Starts watching the application's activities; a second call for the same one does nothing. */
    public static synchronized Foreground init(Application application) {
        // A different Application gets a fresh instance whose count starts at zero.
        if (instance == null || instance.application != application) {
            instance = new Foreground(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static Foreground get() {
        return instance;
    }

    public boolean isForeground() {
        // When moving from activity A to B, B starts (count 2) before A stops (count 1), so the
        // app never reads as in the background.
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped so that a stop with no counted start, e.g. for an activity started before init,
        // leaves 0 rather than -1.
        started = Math.max(started - 1, 0);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
