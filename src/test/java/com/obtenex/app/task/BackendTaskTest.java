package com.obtenex.app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.core.bean.common.CommonResult;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.UploadResult;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's own tasks, through HttpApi, against the backend stand-in started in-process on a
 * free port, with the "api_base_url" setting pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ObteNexApplication.class)
public abstract class BackendTaskTest {

    protected static final String PASSWORD = "secret1";
    private static final Executor NOW = Runnable::run;

    protected Activity activity;
    protected ObteNexApplication app;
    protected String baseUrl;

    @Before
    public void startServer() throws IOException {
        baseUrl = "http://127.0.0.1:" + BackendServer.start(0) + "/";
        app = (ObteNexApplication) RuntimeEnvironment.getApplication();
        setBaseUrl(baseUrl);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() throws InterruptedException {
        // the screens' unfinished tasks end here, against this server, and not in the next test
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int idle = 0, i = 0; idle < 3 && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idle + 1 : 0;
            Thread.sleep(10);
        }
        BackendServer.stop();
    }

    protected void setBaseUrl(String url) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_base_url", url).commit();
    }

    /** Runs the task to its end (callbacks included) and answers what its call returned. */
    @SuppressWarnings("unchecked")
    protected <R> R call(AsyncTask<Object, ?, ?> task) {
        task.executeOnExecutor(NOW);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            return (R) task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The successful answer of the task. */
    protected <T> T ok(AsyncTask<Object, ?, ?> task) {
        CommonResult<T> r = call(task);
        assertEquals(r.getErrorMsg(), 0, r.getErrorCode());
        return r.getResultData();
    }

    /** Registers phone with the code "texted" to it, then logs in as the app does on its next start. */
    protected String signUp(String phone) {
        call(new SendAuthCodeTask(activity, phone));
        ok(new UserRegisterTask(activity, phone, PASSWORD, BackendServer.lastCode(phone)));
        return logIn(phone);
    }

    /** Logs in; answers the user's id. */
    protected String logIn(String phone) {
        ok(new UserLoginTask(activity, phone, PASSWORD));
        return app.getLoginUserId();
    }

    /** Uploads a small picture; answers its picId. */
    protected String upload() throws IOException {
        File pic = File.createTempFile("pic", ".png");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        UploadResult up = ok(new UploadImageTask(activity, pic, 0));
        return up.getPicId();
    }
}
