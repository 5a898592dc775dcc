/*
 * Makes a blocking HTTP GET on HttpURLConnection, with connect and read timeouts of 5000 ms each,
 * for callers that want a body string. It returns "" instead of throwing.
 */
package com.renmefen.dplugin.impl;

import com.renmefen.liveapi.utils.FileUtil;
import com.renmefen.liveapi.utils.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class TinyHttpClient {

	private static final String TAG = "TinyHttpClient";
	private static final int TIMEOUT = 5000;

	/**
	 * GET with the given "Name: value" header lines; returns the body, or "" on failure.
	 */
	public static String tinyGet(String url, String header) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (header != null) {
				// Lines may end in \n or \r\n. A line such as "Referer: x" sets Referer to x, and
				// a line with no colon, or with the colon first, is skipped.
				for (String line : header.split("\r?\n")) {
					int pos = line.indexOf(':');
					if (pos > 0) {
						conn.setRequestProperty(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
					}
				}
			}
			// Any status other than 200, including other 2xx codes, yields "", as does any
			// exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.e(TAG, "http " + conn.getResponseCode() + " " + url);
				return "";
			}
			try (InputStream in = conn.getInputStream()) {
				return FileUtil.read(in);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, url + " failed: " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
