/*
 * Sends HTTP requests to a configurable server and turns JSON answers into result objects. The
 * GET, form POST, multipart POST and entity POST methods each build a URL and a body, then all go
 * through request(). That method checks connectivity, opens an HttpURLConnection with fixed
 * timeouts, writes any body and returns the answer text only for status 200. Relative paths are
 * resolved against getBaseUrl(), which reads a default preference on each call. parseResult and
 * parseListResult wrap Gson with generic result types, and subclasses supply the server calls such
 * as the version check.
 */
package com.android.core.http;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.core.R;
import com.android.core.bean.VersionInfo;
import com.android.core.bean.common.CommonListResult;
import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.util.DeviceUtil;
import com.android.core.util.store.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * HTTP access to the app's server (GET, form POST, multipart POST) and parsing of its JSON answers.
 * Subclasses define the server's calls.
 */
public abstract class HttpAPIAdapter {

    /**
     * Charset name used for URL encoding, the Accept-Charset header, request bodies and decoding
     * answers.
     */
    private static final String CHARSET = "UTF-8";
    /**
     * Timeouts in milliseconds: 15 s to connect, 30 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    protected Context context;
    /**
     * Left null by the one-argument constructor.
     */
    protected SharedPreferencesUtil sharedPrefsUtil;
    protected Gson gson = new Gson();

    public HttpAPIAdapter(Context context) {
        this.context = context;
    }

    public HttpAPIAdapter(SharedPreferencesUtil sharedPrefsUtil, Context context) {
        this.sharedPrefsUtil = sharedPrefsUtil;
        this.context = context;
    }

    public abstract VersionInfo getAppNewVersion() throws NetworkUnavailableException, HtppApiException,
            HttpParseException;

    /**
     * Base address of the server: the "api_base_url" default preference if set, else the
     * api_base_url string resource. Always ends with '/'.
     */
    public String getBaseUrl() {
        // The preference is read on every call, so changing it redirects later requests without
        // recreating the adapter.
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("api_base_url", null);
        if (TextUtils.isEmpty(url)) {
            url = context.getString(R.string.api_base_url);
        }
        // The trailing slash lets relative paths be appended directly, e.g. a base ending in "api"
        // becomes "api/".
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * @param path relative to getBaseUrl(), or a full http(s) URL
     * @param params query parameters, may be null
     */
    public String httpGet(String path, Map<String, String> params) throws NetworkUnavailableException,
            HtppApiException {
        String url = toUrl(path);
        String query = encode(params);
        // Null params, or params whose values are all null, give an empty query, and then no '?'
        // is added.
        if (query.length() > 0) {
            // A path that already carries a query gets '&', e.g. "list?page=1" with {size=20}
            // gives "list?page=1&size=20".
            url += (url.contains("?") ? "&" : "?") + query;
        }
        // A null body makes request() send a GET.
        return request(url, null, null);
    }

    /**
     * POST as application/x-www-form-urlencoded, UTF-8.
     */
    public String httpPost(String path, Map<String, String> params) throws NetworkUnavailableException,
            HtppApiException {
        // The body uses the same encoding as a GET query; null params give an empty body, which is
        // still sent as a POST because the array is not null.
        return request(toUrl(path), "application/x-www-form-urlencoded; charset=" + CHARSET,
                encode(params).getBytes(utf8()));
    }

    /**
     * POST as multipart/form-data: params as text parts, files as file parts.
     */
    public String httpPostFile(String path, Map<String, String> params, Map<String, File> files)
            throws NetworkUnavailableException, HtppApiException {
        // The boundary is built from the current time and separates the parts below.
        String boundary = "----core" + System.currentTimeMillis();
        // The whole body, files included, is built in memory so request() can send it with a fixed
        // length.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Parameters with null values are skipped, as are files with null values
                    // below.
                    if (e.getValue() == null) continue;
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n" + e.getValue() + "\r\n");
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> e : files.entrySet()) {
                    File file = e.getValue();
                    if (file == null) continue;
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + file.getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // Each file's bytes follow its part header unchanged, and a CRLF closes the
                    // part before the next boundary.
                    InputStream in = new FileInputStream(file);
                    try {
                        copy(in, body);
                    } finally {
                        in.close();
                    }
                    write(body, "\r\n");
                }
            }
            // The closing boundary with a trailing "--" ends the multipart body.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // A file that cannot be read is reported as NetworkUnavailableException, with the
            // IOException as its cause.
            throw new NetworkUnavailableException("cannot read upload file: " + e.getMessage(), e);
        }
        return request(toUrl(path), "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    /**
     * POSTs a prepared multipart entity to a full URL.
     */
    public String post(String url, HttpEntity entity) throws NetworkUnavailableException, HtppApiException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // The entity is written into a byte array so it goes through the same fixed-length
            // request() as the other POSTs; its own content type, boundary included, is sent.
            entity.writeTo(body);
        } catch (IOException e) {
            throw new NetworkUnavailableException("cannot build request body: " + e.getMessage(), e);
        }
        return request(url, entity.getContentType().getValue(), body.toByteArray());
    }

    /**
     * POSTs form fields to a full URL.
     */
    public String post(String url, List<NameValuePair> params) throws NetworkUnavailableException,
            HtppApiException {
        // The Apache helper encodes the pairs in UTF-8; the URL is used as given, without base-URL
        // resolution.
        return request(url, "application/x-www-form-urlencoded; charset=" + CHARSET,
                URLEncodedUtils.format(params, CHARSET).getBytes(utf8()));
    }

    public <T> CommonResult<T> parseResult(String json, Type resultDataType) throws HttpParseException {
        // Builds the runtime type CommonResult<resultDataType> so Gson can fill the generic data,
        // e.g. CommonResult<VersionInfo> when given VersionInfo.class.
        return parse(json, TypeToken.getParameterized(CommonResult.class, resultDataType).getType());
    }

    public <T> CommonListResult<T> parseListResult(String json, Type itemType) throws HttpParseException {
        // Same for a list result, with itemType as the element type.
        return parse(json, TypeToken.getParameterized(CommonListResult.class, itemType).getType());
    }

    private <R> R parse(String json, Type type) throws HttpParseException {
        R result;
        try {
            // Gson's syntax errors are JsonParseExceptions, so malformed text ends up in the catch
            // below.
            result = gson.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new HttpParseException("bad JSON: " + e.getMessage(), e);
        }
        // Gson gives null for empty input, which is reported here as an empty answer instead of
        // being returned.
        if (result == null) {
            throw new HttpParseException("empty answer");
        }
        return result;
    }

    private String toUrl(String path) {
        // Full http and https URLs bypass the base URL.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // One leading slash is dropped so a base ending in '/' plus "/user" gives no double slash.
        return getBaseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() == null) continue;
                    if (sb.length() > 0) sb.append('&');
                    sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
                            .append(URLEncoder.encode(e.getValue(), CHARSET));
                }
            } catch (UnsupportedEncodingException e) {
                // Java guarantees UTF-8 support, so this is not expected to happen.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /**
     * Sends one request (GET when body is null) and returns the body of a 200 answer.
     */
    private String request(String url, String contentType, byte[] body) throws NetworkUnavailableException,
            HtppApiException {
        // Connectivity is checked before any connection is opened, so offline calls fail at once
        // with NetworkUnavailableException.
        if (!DeviceUtil.isNetConnect(context)) {
            throw new NetworkUnavailableException("no network");
        }
        HttpURLConnection conn = null;
        int status;
        String answer;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestProperty("Accept-Charset", CHARSET);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                // Fixed-length streaming sends Content-Length up front instead of letting the
                // connection buffer the body again.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            status = conn.getResponseCode();
            // For 4xx and 5xx answers the text comes from the error stream, which may be null; it
            // then goes into the HtppApiException message.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            answer = in == null ? "" : read(in);
        } catch (IOException e) {
            // Any I/O failure, timeouts included, becomes NetworkUnavailableException with the URL
            // in its message.
            throw new NetworkUnavailableException(url + ": " + e.getMessage(), e);
        } finally {
            // Disconnects on success and failure alike, after the answer has been fully read.
            if (conn != null) conn.disconnect();
        }
        // Only exactly 200 counts as success; other 2xx and 3xx codes also throw.
        if (status != HttpURLConnection.HTTP_OK) {
            throw new HtppApiException("HTTP " + status + " " + url + ": " + answer);
        }
        return answer;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        // Decodes the whole answer as UTF-8, whatever charset the server declared.
        return new String(out.toByteArray(), utf8());
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KiB chunks until end of stream and closes neither stream.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(utf8()));
    }

    private static java.nio.charset.Charset utf8() {
        return java.nio.charset.Charset.forName(CHARSET);
    }
}
