/*
 * Fetches a URL with HTTP GET and reads the whole body into memory, using 15-second connect and
 * read timeouts. The string form decodes those same bytes as UTF-8 and passes on null when the
 * fetch failed.
 */
package com.priteza.android.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET 请求，任何失败都返回 null。
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";

	/**
	 * The value is in milliseconds and is used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	public static String httpGetString(String url) {
		byte[] bytes = httpGetBytes(url);
		try {
			return bytes == null ? null : new String(bytes, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] httpGetBytes(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// getInputStream throws on HTTP error statuses such as 404, so those end in the catch
			// and return null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The body is copied in 4096-byte chunks until read returns -1 at the end of the
			// stream.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			// Callers learn of a failure only through the null return; the URL and the exception
			// go to the log.
			XLog.error(TAG, "下载失败：" + url + "，" + e);
			return null;
		} finally {
			// Disconnect runs on success and on failure alike, releasing the connection.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
