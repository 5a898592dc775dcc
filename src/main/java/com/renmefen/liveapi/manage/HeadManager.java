/*
 * Holds the shared request headers (app id, access token and sign-response flag) and, for each
 * request, adds a timestamp and an HMAC signature over method, uri, host, the other non-empty
 * headers and the body. The secret set by init is static and only sign reads it. The single eager
 * instance returns its own header map, so each getHeadParams call rewrites the timestamp and
 * signature that earlier callers hold.
 */
package com.renmefen.liveapi.manage;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renmefen.liveapi.utils.Constants;
import com.renmefen.liveapi.utils.LogUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 生成header
 */
public class HeadManager {
    private static final String HOST = "host";
    private static final String DIVISION = "\n";
    private static final String COLON = ":";
    private static final String SPACE = " ";
    private static final String X_APP_ID = "X-Hiv-App-Id";
    private static final String X_TIMESTAMP = "X-Hiv-Timestamp";
    private static final String X_SIGNATURE = "X-Hiv-Signature";
    private static final String X_SIGN_RESPONSE = "X-Hiv-Sign-Response";
    private static final String SIGN_RESPONSE = "0";
    private static final String X_TOKEN = "X-Hiv-Access-Token";
    private static final String X_ENCRYPT_TYPE = "X-Hiv-Encrypt-Type";
    private static String mSecret = "";

    private static HeadManager instance = new HeadManager();
    /**
     * TreeMap keeps header names sorted; callers of getHeadParams receive this same instance.
     */
    private Map<String, String> mHeadParams = new TreeMap<>();

    public void init(String app_id, String secret, @NonNull String token) {

        mHeadParams.put(X_APP_ID, app_id);
        mHeadParams.put(X_TOKEN, token);
        mHeadParams.put(X_SIGN_RESPONSE, SIGN_RESPONSE);
        mSecret = secret;

    }

    private HeadManager() {

    }

    /**
     * The new token is signed from the next getHeadParams call on.
     */
    public void updateToken(String token) {
        if (mHeadParams.containsKey(X_TOKEN)) {
            mHeadParams.remove(X_TOKEN);
        }
        mHeadParams.put(X_TOKEN, token);
    }

    public static HeadManager getInstance() {
        return instance;
    }

    public Map<String, String> getHeadParams(String bodyStr, String method, String uri) {
        // Seconds since the epoch, stored before sign so the timestamp is part of the signed text.
        mHeadParams.put(X_TIMESTAMP, (System.currentTimeMillis() / 1000) + "");
        mHeadParams.put(X_SIGNATURE, sign(bodyStr, method, uri));
        return mHeadParams;
    }

    /**
     * 签名串: METHOD\n uri\n host: <host>\n, 再按key排序的非空header(小写名: 值\n), 最后是请求体
     */
    private String sign(String bodyStr, String method, String uri) {
        StringBuffer info = new StringBuffer();
        info.append(method.toUpperCase()).append(DIVISION)
                .append(uri).append(DIVISION);
        info.append(HOST).append(COLON).append(SPACE).append(Constants.HOST).append(DIVISION);
        Map<String, String> resultMap = sortMapByKey(mHeadParams);
        for (Map.Entry<String, String> item : resultMap.entrySet()) {
            // The previous call's signature is still in the map and must not be signed itself.
            if(item.getKey().equals(X_SIGNATURE)){
                continue;
            }
            //if empty do not send
            if (TextUtils.isEmpty(item.getValue())) {
                continue;
            }
            // Names are lowercased in the signed text; a token "t1" adds the line
            // "x-hiv-access-token: t1\n".
            info.append(item.getKey().toLowerCase()).append(COLON).append(SPACE).append(item.getValue()).append(DIVISION);
        }
        if (!TextUtils.isEmpty(bodyStr)) {
            info.append(bodyStr);
        }
        String sign = EncryptionManager.hmac(mSecret,info.toString());
        LogUtils.e("sign:"+sign);
        return sign;
    }

    /**
     * 使用 Map按key进行排序
     *
     * @param map
     * @return
     */
    public Map<String, String> sortMapByKey(Map<String, String> map) {
        // sign never gets null here, because getHeadParams stores the timestamp before signing.
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, String> sortMap = new TreeMap<String, String>(
                new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

}
