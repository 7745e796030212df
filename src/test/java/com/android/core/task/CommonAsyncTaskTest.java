/*
 * Drives CommonAsyncTask subclasses synchronously under Robolectric. Probe either returns a
 * prepared CommonResult or throws a prepared exception from onDoInBackgroup, and records whatever
 * onAfterDoInBackgroup receives. run executes it on NOW and then idles the main looper, so the
 * queued completion has finished before the assertions read delivered, the dialog or the toast.
 * The tests cover delivery of results and server error codes, one toast per exception type
 * followed by a null delivery, silence when showError is false, and no delivery at all to a
 * finishing activity.
 */
package com.android.core.task;

import android.app.Activity;
import android.os.Looper;

import com.android.core.CoreTestApp;
import com.android.core.R;
import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.view.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class CommonAsyncTaskTest {

    /**
     * Runs each submitted task on the calling thread, so executeOnExecutor finishes the background
     * call before it returns and only the main-looper callbacks are left queued.
     */
    static final Executor NOW = new Executor() {
        @Override
        public void execute(Runnable r) {
            r.run();
        }
    };

    /** A task whose call returns the given result or throws the given exception. */
    static class Probe extends CommonAsyncTask<CommonResult<String>> {
        /**
         * Holds a CommonResult to return or one of the three exception types to throw; any other
         * kind of value fails the cast in onDoInBackgroup with a ClassCastException.
         */
        final Object outcome;
        /**
         * Gets one entry per onAfterDoInBackgroup call, null entries included, so the tests can
         * check both the count and the value delivered.
         */
        final List<Object> delivered = new ArrayList<Object>();

        /**
         * Uses the superclass constructor that takes a resource id; the tests pass
         * R.string.loading or 0.
         */
        Probe(Activity activity, Object outcome, int loadingresid) {
            super(activity, loadingresid);
            this.outcome = outcome;
        }

        Probe(Activity activity, Object outcome, boolean showError) {
            super(activity, showError);
            this.outcome = outcome;
        }

        @Override
        @SuppressWarnings("unchecked")
        public CommonResult<String> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
                HttpParseException {
            // These checks throw before the cast on the return line is reached, so an exception
            // outcome is never cast to CommonResult.
            if (outcome instanceof NetworkUnavailableException) throw (NetworkUnavailableException) outcome;
            if (outcome instanceof HtppApiException) throw (HtppApiException) outcome;
            if (outcome instanceof HttpParseException) throw (HttpParseException) outcome;
            return (CommonResult<String>) outcome;
        }

        @Override
        public void onAfterDoInBackgroup(CommonResult<String> result) {
            delivered.add(result);
        }
    }

    private static Probe run(Probe probe) {
        probe.executeOnExecutor(NOW);
        // Without idling, the completion posted to the main looper would not have run yet, and
        // delivered, the dialog state and the toast would all still be unset.
        shadowOf(Looper.getMainLooper()).idle();
        return probe;
    }

    private static Activity activity() {
        // setup() brings the activity to a resumed, visible state, so a dialog or a toast can be
        // shown for it.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void resultAndServerErrorGoToTheTaskUnderTheLoadingDialog() {
        Activity activity = activity();
        CommonResult<String> ok = new CommonResult<String>();
        Probe probe = run(new Probe(activity, ok, R.string.loading));
        assertSame(ok, probe.delivered.get(0));
        // The latest dialog is the one shown during the call; the test expects a LoadingDialog
        // that is already dismissed once run returns.
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertFalse("dismissed after the call", dialog.isShowing());

        CommonResult<String> refused = new CommonResult<String>();
        // A result with error code 3 is still delivered to the task unchanged, and no toast is
        // raised for it.
        refused.setErrorCode(3);
        refused.setErrorMsg("bad password");
        probe = run(new Probe(activity, refused, 0));
        assertEquals(3, ((CommonResult<?>) probe.delivered.get(0)).getErrorCode());
        assertNull("a server error is the task's to report", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachExceptionIsToastedThenTheTaskGetsNull() {
        Activity activity = activity();
        // Each row pairs an exception with the string resource whose text should become the latest
        // toast.
        Object[][] cases = {
                {new NetworkUnavailableException("down"), R.string.text_network_unavailable},
                {new HtppApiException("HTTP 500"), R.string.text_http_request_error},
                {new HttpParseException("bad"), R.string.text_http_parse_error}};
        for (Object[] c : cases) {
            Probe probe = run(new Probe(activity, c[0], 0));
            assertEquals(activity.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
            assertEquals(1, probe.delivered.size());
            assertNull(probe.delivered.get(0));
        }
        // Clears the toasts left by the loop, so the null check below sees only what the silent
        // probe raised.
        ShadowToast.reset();
        Probe silent = run(new Probe(activity, new NetworkUnavailableException("down"), false));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(silent.delivered.get(0));
    }

    @Test
    public void aFinishingScreenGetsNothing() {
        Activity activity = activity();
        Probe probe = new Probe(activity, new HttpParseException("bad"), 0);
        // The task runs without idling, so its completion stays queued; finishing the activity
        // first checks that this queued completion skips both the delivery and the toast.
        probe.executeOnExecutor(NOW);
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(probe.delivered.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
