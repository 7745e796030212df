package com.obtenex.app.task;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.core.bean.common.CommonResult;
import com.obtenex.app.R;
import com.obtenex.app.bean.User;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** How the tasks handle a refusal, no network, an HTTP error and an answer that is no JSON. */
public class TaskErrorPathsTest extends BackendTaskTest {

    /** A login whose outcome is kept: "ok", "error" or the message of onFail. */
    private String login(String password) {
        final String[] outcome = new String[1];
        UserLoginTask task = new UserLoginTask(activity, "13600000001", password);
        task.setOnCompleteExecute(new UserLoginTask.UserLoginOnCompleteExecute() {
            public void onComplete(CommonResult<User> result) {
                outcome[0] = "ok";
            }

            public void onError() {
                outcome[0] = "error";
            }

            public void onFail(String message) {
                outcome[0] = message;
            }
        });
        call(task);
        return outcome[0];
    }

    @Test
    public void serverRefusalReachesOnFailWithItsMessage() {
        assertEquals("Wrong user name or password", login(PASSWORD));
        refused(new AddFavTask(activity, "1"), "Please log in first");
    }

    @Test
    public void noNetworkGoesToOnErrorWithItsToast() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("error", login(PASSWORD));
        assertEquals(app.getString(R.string.text_network_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(app.getUser_2());
    }

    @Test
    public void httpErrorGoesToOnErrorWithItsToast() {
        setBaseUrl(baseUrl + "missing/");
        assertEquals("error", login(PASSWORD));
        assertEquals(app.getString(R.string.text_http_request_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerThatIsNoJsonGoesToOnErrorWithItsToast() throws Exception {
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", ex -> {
            byte[] body = "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        html.start();
        try {
            setBaseUrl("http://127.0.0.1:" + html.getAddress().getPort() + "/");
            assertEquals("error", login(PASSWORD));
            assertEquals(app.getString(R.string.text_http_parse_error), ShadowToast.getTextOfLatestToast());
        } finally {
            html.stop(0);
        }
    }
}
