/*
 * Tests HttpAPIAdapter against a real local HttpServer. "/echo" wraps what it received (method,
 * raw query, Content-Type and body) in CommonResult JSON, and "/fail" answers 500 "boom". setUp
 * points the "api_base_url" preference at the server and then takes the app's Api. Each test
 * parses the echo to check how GET, form POST and multipart requests are encoded, how list results
 * are parsed, and which exception each kind of failure raises.
 */
package com.android.core.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.android.core.CoreTestApp;
import com.android.core.bean.common.CommonListResult;
import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class HttpAPIAdapterTest {

    /** What the echo server saw. */
    static class Echo {
        String method;
        String query;
        String type;
        String body;
    }

    private HttpServer server;
    private HttpAPIAdapter api;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS pick a free port; the second 0 keeps the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Echo echo = new Echo();
                echo.method = ex.getRequestMethod();
                echo.query = ex.getRequestURI().getRawQuery();
                echo.type = ex.getRequestHeaders().getFirst("Content-Type");
                // The body is decoded as UTF-8 so that non-ASCII form values can be compared as
                // text.
                echo.body = new String(readAll(ex.getRequestBody()), "UTF-8");
                CommonResult<Echo> result = new CommonResult<Echo>();
                result.setResultData(echo);
                answer(ex, 200, new Gson().toJson(result));
            }
        });
        server.createContext("/fail", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                answer(ex, 500, "boom");
            }
        });
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        // No trailing slash: getBaseUrl adds it.
        setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        api = ((CoreTestApp) app).getApi();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void setBaseUrl(String url) {
        // commit() writes synchronously; the failure test relies on this to repoint the existing
        // Api in the middle of the test.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("api_base_url", url).commit();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream; each chunk of up to 4096 bytes is appended.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        // The exact length is sent up front, so the client gets a fixed Content-Length rather than
        // chunked data.
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        // Closing the body stream completes the exchange.
        out.close();
    }

    private Echo echo(String json) throws HttpParseException {
        CommonResult<Echo> result = api.parseResult(json, Echo.class);
        // An errorCode of 0 marks success; any other value fails the test before the data is read.
        assertEquals(0, result.getErrorCode());
        return result.getResultData();
    }

    @Test
    public void getAndFormPostReachTheServerEncoded() throws Exception {
        // LinkedHashMap keeps insertion order, so the encoded query can be compared as one string.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("q", "a b&c");
        params.put("page", "2");
        Echo get = echo(api.httpGet("echo", params));
        assertEquals("GET", get.method);
        // Form encoding turns a space into '+' and '&' into %26, so "a b&c" becomes a+b%26c.
        assertEquals("q=a+b%26c&page=2", get.query);

        params.put("name", "名字");
        Echo post = echo(api.httpPost("echo", params));
        assertEquals("POST", post.method);
        assertTrue(post.type.startsWith("application/x-www-form-urlencoded"));
        // The two-character name is sent as its UTF-8 bytes, six percent-escapes in all.
        assertEquals("q=a+b%26c&page=2&name=%E5%90%8D%E5%AD%97", post.body);
    }

    @Test
    public void multipartPostCarriesFieldsAndFile() throws Exception {
        File file = File.createTempFile("pic", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("file-bytes".getBytes("UTF-8"));
        out.close();
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", "hello");
        Map<String, File> files = new HashMap<String, File>();
        files.put("pic", file);

        Echo post = echo(api.httpPostFile("echo", params, files));
        assertTrue(post.type.startsWith("multipart/form-data; boundary="));
        // The boundary is everything after the first '=', that is, after "boundary=".
        String boundary = post.type.substring(post.type.indexOf('=') + 1);
        // Each text part carries a text/plain UTF-8 Content-Type, a blank line, the value and
        // CRLF.
        assertTrue(post.body.contains("name=\"title\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nhello\r\n"));
        assertTrue(post.body.contains("name=\"pic\"; filename=\"" + file.getName() + "\""));
        assertTrue(post.body.contains("\r\n\r\nfile-bytes\r\n"));
        // The closing delimiter is the boundary with two dashes before and after it, then CRLF.
        assertTrue(post.body.endsWith("--" + boundary + "--\r\n"));
    }

    @Test
    public void listAnswerIsParsedWithItsTotal() throws Exception {
        // Parsed straight from a literal with no server involved; resultTotal 7 is independent of
        // the 2 items returned.
        CommonListResult<Echo> list = api.parseListResult(
                "{\"errorCode\":0,\"errorMsg\":\"\",\"resultData\":[{\"method\":\"a\"},{\"method\":\"b\"}],\"resultTotal\":7}",
                Echo.class);
        assertEquals(2, list.getResultData().size());
        assertEquals("b", list.getResultData().get(1).method);
        assertEquals(7, list.getResultTotal());
    }

    @Test
    public void failuresRaiseTheirExceptions() throws Exception {
        try {
            api.httpGet("fail", null);
            fail();
        } catch (HtppApiException e) {
            // The message must carry both the status and the body.
            assertTrue(e.getMessage(), e.getMessage().contains("500") && e.getMessage().contains("boom"));
        }
        try {
            api.parseResult("<html>not json</html>", Echo.class);
            fail();
        } catch (HttpParseException expected) {
        }
        try {
            // An empty string must raise HttpParseException too, just like non-JSON text.
            api.parseResult("", Echo.class);
            fail();
        } catch (HttpParseException expected) {
        }

        // Binding to port 0 and then closing yields a port with nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        setBaseUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
        try {
            // A refused connection must surface as NetworkUnavailableException, not
            // HtppApiException.
            api.httpPost("echo", null);
            fail();
        } catch (NetworkUnavailableException expected) {
        }

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            // A full URL to the live server is passed here, bypassing the refused base URL set
            // above, so only the missing network can make the call fail.
            api.httpGet("http://127.0.0.1:" + server.getAddress().getPort() + "/echo", null);
            fail();
        } catch (NetworkUnavailableException e) {
            assertEquals("no network", e.getMessage());
        }
    }
}
