package com.obtenex.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.obtenex.app.R;
import com.obtenex.app.bean.UploadImage;

import com.obtenex.app.task.BackendTaskTest;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertNotNull;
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

    /** Taps row i of the list if a finger can (its adapter enables it): the screen that this opens, else null. */
    protected static Intent tapRow(Activity screen, AbsListView rows, int i) {
        if (rows.getAdapter().isEnabled(i)) rows.performItemClick(null, i, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The page a FragmentBackActivity / PublishBackActivity shows. */
    protected static Fragment page(FragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentByTag("page");
    }

    /**
     * Adds a picture to a publish form through its upload grid, the selector's camera cell and a
     * camera that "takes" a small picture into the file asked for; waits until it is uploaded.
     */
    protected static void addPhoto(FragmentActivity screen, Fragment form) throws Exception {
        final AdapterView<?> uploads = (AdapterView<?>) form.getView().findViewById(R.id.upload_gridview);
        final int before = uploads.getCount();
        uploads.performItemClick(null, before - 1, 0);
        form.getChildFragmentManager().executePendingTransactions();
        View v = form.getChildFragmentManager().findFragmentByTag("photo_selector").getView();
        while (!(v instanceof AdapterView)) v = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
        ((AdapterView<?>) v).performItemClick(null, 0, 0);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotNull(await(() -> uploads.getCount() == before + 1
                && ((UploadImage) uploads.getItemAtPosition(before - 1)).getStatus() == UploadImage.UPLOAD_STATUS_OK ? uploads : null));
    }
}
