/*
 * Performs one blocking HTTP exchange per fetch call and turns a 200 response body into an object
 * of the requested class with Gson. A QueryRequest with a body is sent as a UTF-8 JSON POST, and
 * one without a body stays a GET. Every failure, whether a non-200 status, an I/O error or a JSON
 * parse error, yields null, so callers cannot tell them apart. Only thrown exceptions are logged,
 * through Logger. Being blocking network code, fetch must run off Android's main thread.
 */
package app.async;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a request to the address it holds and reads the JSON answer into a class.
 */
public class TaskBase {
    private static final String TAG = "TaskBase";
    /**
     * Connect and read timeouts in milliseconds, 15 seconds each.
     */
    private static final int TIMEOUT = 15000;

    /** The answer as an instance of cls, or null when the request fails. */
    protected <T> T fetch(QueryRequest req, Class<T> cls) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(req.url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (req.body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(req.body.getBytes("UTF-8"));
                out.close();
            }
            // A non-200 status returns null without logging; the finally block still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) answer.write(buf, 0, n);
            in.close();
            return new Gson().fromJson(answer.toString("UTF-8"), cls);
        } catch (Exception e) {
            Logger.log(TAG, "fetch " + req.url, e);
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
