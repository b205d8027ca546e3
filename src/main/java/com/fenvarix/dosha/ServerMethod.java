/*
 * Fetches a URL with a plain GET and returns the whole body decoded as UTF-8, so callers only have
 * to parse a string; every failure becomes "".
 */
package com.fenvarix.dosha;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the salon's server.
 */
public class ServerMethod {

	/** HTTP GET of the url; the body as a String, or "" on any failure. */
	public static String getSourceCode(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// getInputStream throws for error statuses and unreachable hosts; the outer catch
			// turns those into an empty string.
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Copies in 4096-byte chunks until read reports the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				// Runs after try-with-resources has closed the stream, on success and on failure
				// alike.
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
