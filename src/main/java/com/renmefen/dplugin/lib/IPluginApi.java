/*
 * Contract a plugin exposes to its host: package verification, version, URL resolution and
 * decryption, a keyed call, cache settings and a per-channel user agent.
 */
package com.renmefen.dplugin.lib;

import android.content.Context;

import java.util.ArrayList;

public interface IPluginApi {
	//apk校验
	public boolean apkVerify(Context ctx);
    // 获取版本号
    public String getVersion();
    public String getRealUrl(String song_id);
    public String getRealUrlExt(String song_id, String start_time);
    /**
     * Reads inUrls and fills outUrls; the meaning of the returned int is left to each
     * implementation.
     */
    public int getDecryptUrls(ArrayList<String> inUrls, ArrayList<String> outUrls) throws IllegalArgumentException;
    public String apiCall(Context ctx, String key);
    // 缓存配置
    public boolean setCacheConfig(boolean on_off, String cache_path, String max_cache);
    // userangent 配置
	public String getUserAgent(String channelName);
}
