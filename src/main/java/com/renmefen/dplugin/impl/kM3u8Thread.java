/*
 * Fetches one playlist URL on its own thread and records whether the reply holds media entries.
 * run() does a GET through TinyHttpClient.tinyGet with the given header. It then creates a
 * kM3u8Status holding the body and sets okay to 1 only when the body contains "#EXTINF". Either
 * way it logs idx, host and fetch time. The status object is built only after the GET returns, so
 * getM3u8Status() yields null until then and should be read after join().
 */
package com.renmefen.dplugin.impl;

import com.renmefen.liveapi.utils.LogUtils;

public final class kM3u8Thread extends Thread {
	
	private static final String TAG = "kM3u8Thread";

	private String m3u8_url = null;
	private String header = null;
	private int idx = -1;
	private kM3u8Status sts = null;

	public kM3u8Thread(String m3u8_url, String header, int idx) {
		this.m3u8_url = m3u8_url;
		this.header = header;
		this.idx = idx;
	}
	
	public final kM3u8Status getM3u8Status() {
		return sts;
	}

	@Override
	public final void run () {
		long tm_a = System.currentTimeMillis();
		String content = TinyHttpClient.tinyGet(m3u8_url, header);
		sts = new kM3u8Status();
		sts.content = content;
		
		// tm_b is taken right after the GET, so the logged tm is the fetch time in milliseconds.
		long tm_b = System.currentTimeMillis();
		String ip = "";
		String HTTP_PREFIX = "http://";
		// host part of a plain http url, up to the first path separator
		if (m3u8_url.startsWith(HTTP_PREFIX)) {
			int pos = -1;
			String tmp = m3u8_url.substring(HTTP_PREFIX.length());
			if (tmp.contains("/")) {
				pos = tmp.indexOf("/");
				ip = tmp.substring(0, pos);
			}
		}

		// On this path okay keeps the value kM3u8Status starts with, and the body is logged so the
		// reply can be inspected.
		if (!content.contains("#EXTINF")) {
			LogUtils.e(TAG, "idx: " + idx
					+ ", ip: " + ip 
					+ ", okay: " + sts.okay 
					+ ", tm: " + (tm_b - tm_a) 
					+ ", content: " + content);
			
			return;
		}

		sts.okay = 1;
		LogUtils.e(TAG, "idx: " + idx  
				+ ", ip: " + ip
				+ ", okay: " + sts.okay 
				+ ", tm: " + (tm_b - tm_a));
	}
}
