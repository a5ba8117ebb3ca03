/*
 * Opens a GET connection and throws an Exception for any status but 200. Otherwise it streams the
 * body to dest in 8 KB chunks while reporting whole percentages, and calls downloaded only after
 * all streams are closed. It returns the number of bytes written.
 */
package com.garvivel.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file on the caller's thread, telling the percentage done.
 */
public class DownloadUtils {

	private static final int TIMEOUT = 15000;

	public interface DownloadListener {
		void downloading(int progress);

		void downloaded();
	}

	public static long download(String urlStr, File dest, boolean append, DownloadListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new Exception("download failed: HTTP " + code);
		}
		long done = 0;
		long total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		// FileOutputStream(File) truncates dest, so any earlier content is replaced.
		FileOutputStream out = new FileOutputStream(dest);
		try {
			byte[] buf = new byte[8192];
			int n;
			int last = -1;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				// With a known length of 200000 bytes, the first 8192 give 4; when the server
				// sends no length, total is -1 and progress stays 0.
				int progress = total > 0 ? (int) (done * 100 / total) : 0;
				// A percentage is reported only when it changes, so 4 is sent once even if it
				// spans several chunks.
				if (listener != null && progress != last) {
					last = progress;
					listener.downloading(progress);
				}
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		// Not reached when reading throws; the exception passes to the caller after the finally
		// block has closed everything.
		if (listener != null) {
			listener.downloaded();
		}
		return done;
	}
}
