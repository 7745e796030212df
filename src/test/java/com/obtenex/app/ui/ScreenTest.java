package com.obtenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obtenex.app.task.BackendTaskTest;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Screens against the backend stand-in: starts them as the system does and lets their tasks run.
 */
public abstract class ScreenTest extends BackendTaskTest {

    /** Lets the main thread and the tasks' threads run for up to 15 s until next answers non-null. */
    public static <T> T await(Callable<T> next) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T t;
        while ((t = next.call()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return t;
    }

    /** Starts the screen the intent names, through its whole start, as the system does. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the given one started. */
    protected static Intent next(final Activity from) throws Exception {
        return await(() -> shadowOf(from).getNextStartedActivity());
    }
}
