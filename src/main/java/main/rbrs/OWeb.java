/*
 * Fetches a URL's body as a UTF-8 string with a blocking HTTP GET, with 3-second connect and read
 * limits, returning null instead of throwing.
 */
package main.rbrs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OWeb {
	/**
	 * HTTP GET; returns the body, or null on any failure.
	 */
	public static String GetUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.setRequestMethod("GET");
			// Integer division maps 200..299 to 2, so a 404 (giving 4) returns null with the body
			// unread.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			// Runs after every return, the early null ones included.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
