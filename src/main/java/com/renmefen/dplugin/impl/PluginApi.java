/*
 * Implements the plug-in interface on top of the library's core. Url decoding goes through
 * EncryptionManager, while verification and configuration go to the LoadPara singleton. LoadPara's
 * apiCall takes a JSON command string and answers with a status string, which setCacheConfig
 * checks.
 */
package com.renmefen.dplugin.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.renmefen.dplugin.lib.IPluginApi;
import com.renmefen.liveapi.BuildConfig;
import com.renmefen.liveapi.manage.EncryptionManager;
import com.renmefen.liveapi.manage.LoadPara;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class PluginApi implements IPluginApi {
	private static final String CORE_OK = "0";

	@Override
	public boolean apkVerify(Context ctx) {
		return LoadPara.getInstance().nativeinit(ctx);
	}

	@Override
	public String getVersion() {
		return BuildConfig.VERSION_NAME;
	}

	@Override
	public String getRealUrl(String song_id) {
		return getRealUrlExt(song_id, "");
	}

	/**
	 * Decodes the stream id to its url; a non-empty start time is added as query parameter start_time.
	 */
	@Override
	public String getRealUrlExt(String song_id, String start_time) {
		// Uri's builder adds "?" or "&" as the url needs and encodes the value, so a start time
		// such as "12:00" goes out encoded.
		String url = EncryptionManager.decode(song_id, 1);
		if (!TextUtils.isEmpty(start_time)) {
			url = Uri.parse(url).buildUpon().appendQueryParameter("start_time", start_time).build().toString();
		}
		return url;
	}

	@Override
	public int getDecryptUrls(ArrayList<String> inUrls, ArrayList<String> outUrls) throws IllegalArgumentException {
		if (inUrls == null || outUrls == null) {
			throw new IllegalArgumentException("url lists must not be null");
		}
		// Appends to outUrls without clearing it, so entries already there stay, and the return
		// value counts only the urls added in this call.
		for (String url : inUrls) {
			outUrls.add(getRealUrl(url));
		}
		return inUrls.size();
	}

	@Override
	public String apiCall(Context ctx, String key) {
		// The context is not used, which is why setCacheConfig can pass null.
		return LoadPara.getInstance().apiCall(key, 0);
	}

	@Override
	public boolean setCacheConfig(boolean on_off, String cache_path, String max_cache) {
		JSONObject param = new JSONObject();
		try {
			param.put("action", "set_cache_config");
			param.put("on_off", on_off);
			param.put("cache_path", cache_path);
			param.put("max_cache", max_cache);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Success means the core answered exactly "0"; a null answer counts as failure because
		// equals is called on the constant.
		return CORE_OK.equals(apiCall(null, param.toString()));
	}

	/**
	 * One agent for every channel, made of the plug-in's version and the device.
	 */
	@Override
	public String getUserAgent(String channelName) {
		return "PluginApi/" + getVersion() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}
}
