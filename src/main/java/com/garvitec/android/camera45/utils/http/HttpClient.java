/*
 * Runs HTTP requests on a cached pool of daemon threads and posts each outcome to the main thread
 * through a Handler. The public get, post and upload methods only pick the URL, the body kind and
 * a Parser. request does the work: it rewrites the URL with serverUrl, writes a form or multipart
 * body, reads the response text in the charset it detects and parses it. The outcome is either
 * onResponse with the parsed value or onError with an HttpErrorModel holding a status and a
 * message.
 */
package com.garvitec.android.camera45.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.garvitec.android.camera45.model.HttpErrorModel;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's HTTP client: requests run on a background executor, callbacks arrive on the main thread.
 */
public class HttpClient {

    /**
     * Both methods run on the main thread, because request and deliverError post them through
     * handler.
     */
    public interface Callback<T> {
        void onResponse(T response);

        void onError(HttpErrorModel error);
    }

    /**
     * Turns the response text into the callback's type; an exception it throws is reported through
     * onError with the response status.
     */
    private interface Parser<T> {
        T parse(String body) throws Exception;
    }

    private static final String BOUNDARY = "----camera45boundary";

    /**
     * The pool creates a thread per request when none is idle; daemon threads do not keep the
     * process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "http");
        t.setDaemon(true);
        return t;
    });
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /** With the system property camera45.server set, sends the url's path and query to that server. */
    public static String serverUrl(String url) {
        String server = System.getProperty("camera45.server");
        int scheme = url == null ? -1 : url.indexOf("://");
        if (server == null || server.isEmpty() || scheme < 0) {
            return url;
        }
        // The search starts after "://", so it finds the first slash after the host: a url with a
        // host then /api/list?id=1 gives the server value followed by /api/list?id=1; with no
        // slash after the host, the result is the server value alone.
        int path = url.indexOf('/', scheme + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    /**
     * GET with params in the query string; the body is parsed by JSONObject's constructor.
     */
    public void getJson(String url, Map<String, ?> params, Callback<JSONObject> callback) {
        request(withQuery(url, params), false, null, null, null, JSONObject::new, callback);
    }

    public void postJson(String url, Map<String, ?> params, Callback<JSONObject> callback) {
        request(url, true, params, null, null, JSONObject::new, callback);
    }

    /**
     * Same as getJson, but Gson maps the body to cls.
     */
    public <T> void getObject(String url, Map<String, ?> params, Class<T> cls, Callback<T> callback) {
        request(withQuery(url, params), false, null, null, null, body -> gson.fromJson(body, cls), callback);
    }

    public <T> void postObject(String url, Map<String, ?> params, Class<T> cls, Callback<T> callback) {
        request(url, true, params, null, null, body -> gson.fromJson(body, cls), callback);
    }

    /**
     * Sends one file under the part name "file"; the body comes back as raw text.
     */
    public void uploadFile(String url, Map<String, ?> params, File file, Callback<String> callback) {
        uploadFiles(url, params, Collections.singletonList("file"), Collections.singletonList(file), true, callback);
    }

    /**
     * names.get(i) is the part name for files.get(i), so names needs at least as many entries as
     * files.
     */
    public void uploadFiles(String url, Map<String, ?> params, List<String> names, List<File> files, boolean flag, Callback<String> callback) {
        request(url, true, params, names, files, body -> body, callback);
    }

    /**
     * Joins key=value pairs with &, UTF-8 URL-encoding both sides, in map iteration order; null
     * values are skipped, and a null or empty map yields "".
     */
    private static String encode(Map<String, ?> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() == null) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String withQuery(String url, Map<String, ?> params) {
        try {
            String query = encode(params);
            // Uses & when the url already has a query: "list?a=1" with {b=2} gives "list?a=1&b=2";
            // an empty query leaves the url unchanged.
            return query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A POST sends a form, or multipart when files are given. */
    private <T> void request(final String url, final boolean post, final Map<String, ?> params, final List<String> names,
                             final List<File> files, final Parser<T> parser, final Callback<T> callback) {
        // status stays 0 until a response code is read, so errors raised before that report 0.
        executor.execute(() -> {
            int status = 0;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                // Files take priority: with a files list, the body is multipart even when post is
                // false, and setDoOutput makes HttpURLConnection send it as a POST.
                if (files != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    writeMultipart(conn.getOutputStream(), params, names, files);
                } else if (post) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(encode(params).getBytes("UTF-8"));
                    out.close();
                }
                // getResponseCode sends the request and blocks until the status arrives, within
                // the 15 s connect and 30 s read timeouts.
                status = conn.getResponseCode();
                // At 400 and above the error stream is read instead, and it can be null, hence the
                // null check below.
                InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                // "application/json; charset=utf-8" gives "utf-8" and "text/html" gives
                // ISO-8859-1; anything else, including a missing type (which becomes the string
                // "null"), gives UTF-8.
                String type = String.valueOf(conn.getContentType()).toLowerCase();
                // HTTP's default charset for text/* is ISO-8859-1
                String charset = type.contains("charset=") ? type.replaceAll(".*charset=([^;]+).*", "$1").trim()
                        : type.startsWith("text/") ? "ISO-8859-1" : "UTF-8";
                String body = in == null ? "" : new String(readAll(in), charset);
                conn.disconnect();
                // Error statuses never reach the parser; the message carries the status and the
                // body text.
                if (status >= 400) {
                    deliverError(callback, status, "HTTP " + status + " " + body);
                    return;
                }
                final T result = parser.parse(body);
                handler.post(() -> callback.onResponse(result));
            } catch (IOException e) {
                deliverError(callback, 0, String.valueOf(e));
            } catch (Exception e) {
                deliverError(callback, status, String.valueOf(e));
            } finally {
                if (conn != null) conn.disconnect();
            }
        });
    }

    /**
     * The error object is built on the worker thread; only the callback call is posted to the main
     * thread.
     */
    private void deliverError(final Callback<?> callback, int status, String message) {
        final HttpErrorModel error = new HttpErrorModel(status, message);
        handler.post(() -> callback.onError(error));
    }

    /**
     * Writes the text fields, then one part per file, then the closing boundary, and closes the
     * stream; every part starts with "--" plus BOUNDARY.
     */
    private static void writeMultipart(OutputStream out, Map<String, ?> params, List<String> names, List<File> files) throws IOException {
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() == null) continue;
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // The type is guessed from the file extension, with application/octet-stream as the
            // fallback.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + names.get(i)
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                    + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
            // The whole file is read into memory by readAll, which also closes it.
            InputStream in = new FileInputStream(file);
            out.write(readAll(in));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    /**
     * Reads to end of stream in 8 KB chunks, then closes the stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        in.close();
        return buf.toByteArray();
    }
}
