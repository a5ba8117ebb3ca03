/*
 * Sends URL-encoded form posts on a new background thread and hands the body back on the main
 * looper. doPostFormAsync starts the thread and doPostForm builds and sends the request. The
 * callback then runs on the main thread with the body, or with an empty string on any failure. The
 * access token is only held in a static field for other code; these post methods do not send it.
 */
package com.obvolia.bman.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form posts to the business server. The answer comes back on the main thread, "" on any failure.
 */
public class HttpUtil {

	public interface CallBack {
		void onRequestComplete(String result);
	}

	private static final int TIMEOUT = 15000;
	private static String s_accessToken = "";

	public static void setAccessToken(String token) {
		s_accessToken = token;
	}

	public static String getAccessToken() {
		return s_accessToken;
	}

	public static void doPostFormAsync(final String url, final Map<String, String> params, final CallBack callBack) {
		// The handler is bound to the main looper, so the callback can touch views whichever
		// thread called doPostFormAsync.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = doPostForm(url, params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onRequestComplete(result);
					}
				});
			}
		}).start();
	}

	private static String doPostForm(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (form.length() > 0) form.append('&');
				// A null value is sent as an empty field, and spaces become '+'. For example,
				// a=null and b="x y" give a=&b=x+y.
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, gives the same empty string as
			// a network error or timeout, so callers cannot tell these cases apart.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) body.write(buf, 0, n);
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
