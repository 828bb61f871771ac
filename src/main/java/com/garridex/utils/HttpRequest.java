/*
 * Sends blocking HTTP GET or form-encoded POST requests and returns the full response body as
 * UTF-8 text, so on Android callers must stay off the main thread.
 */
package com.garridex.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

	public static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			return read(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	public static String send(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			// The body is written as given, so the caller must already have URL-encoded it.
			out.write(body.getBytes("UTF-8"));
			out.close();
			// For an error status getInputStream throws, so a 4xx or 5xx reply reaches the caller
			// as an IOException rather than as a body.
			return read(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
