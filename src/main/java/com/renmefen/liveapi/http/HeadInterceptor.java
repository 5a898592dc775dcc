/*
 * Signs requests that carry an X-Hiv-App-Id header, and passes all other requests on unchanged.
 * The string to sign joins these parts with newlines: the upper-case method, the part of the URI
 * after the authority, a "host" line, the non-empty X-Hiv headers in lower case except the
 * signature, and then the body. EncryptionManager.hmac computes the signature with the secret from
 * AuthManager. The result replaces X-Hiv-Signature, and a fresh timestamp, the sign-response flag
 * and a JSON content type are set before the request proceeds. Log output masks the access token.
 */
package com.renmefen.liveapi.http;

import android.text.TextUtils;

import com.renmefen.liveapi.manage.AuthManager;
import com.renmefen.liveapi.manage.EncryptionManager;
import com.renmefen.liveapi.utils.LogUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * <pre>
 *     desc  :  对请求进行签名
 * </pre>
 */
public class HeadInterceptor implements Interceptor {
    private static final String HOST = "host";
    private static final String COLON = ": ";
    private static final String DIVISION = "\n";

    private static final String SIGN_RESPONSE = "1";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();

        String relativePath = request.url().uri().toString();
        String authority = request.url().uri().getAuthority();
        // Keeps everything after the first occurrence of the authority, so the signed path
        // includes any query string.
        relativePath = relativePath.substring(relativePath.indexOf(authority) + authority.length());
        //请求头
        Headers headers = request.headers();
        for (int index = 0; index < headers.size(); index++) {
            String headerValue = "X-Hiv-Access-Token".equalsIgnoreCase(headers.name(index)) ? "***" : headers.value(index);
            LogUtils.d("key:" + headers.name(index) + " valu:" + headerValue);
        }
        String app_id = headers.get("X-Hiv-App-Id");
        if (TextUtils.isEmpty(app_id)) {
            return chain.proceed(request);
        }

        String token = headers.get("X-Hiv-Access-Token");
        String sign = headers.get("X-Hiv-Signature");
        Map<String, String> headMap = new TreeMap<>();
        headMap.put("X-Hiv-App-Id", app_id);
        headMap.put("X-Hiv-Access-Token", token);
        // Timestamp is in whole seconds, so a clock of 12345678 ms gives "12345".
        headMap.put("X-Hiv-Timestamp", System.currentTimeMillis() / 1000 + "");
        headMap.put("X-Hiv-Signature", sign);
        headMap.put("X-Hiv-Sign-Response", SIGN_RESPONSE);
        headMap.put("Content-Type", "application/json");
        // headMap always holds six entries here, so sortMapByKey never returns null for it. The
        // null check only guards the helper's contract.
        Map<String, String> headMapTemp = SortUtil.sortMapByKey(headMap);
        //拼接待签名串
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(method.toUpperCase()).append(DIVISION);
        stringBuffer.append(relativePath).append(DIVISION);
        stringBuffer.append(HOST).append(COLON).append(authority).append(DIVISION);
        if (null != headMapTemp) {
            for (Map.Entry<String, String> stringStringEntry : headMapTemp.entrySet()) {
                if (TextUtils.equals(stringStringEntry.getKey(), "X-Hiv-Signature")) {
                    continue;
                }
                if (TextUtils.isEmpty(stringStringEntry.getValue())) {
                    continue;
                }
                // Content-Type is sent but never signed because it lacks the X-Hiv prefix. Empty
                // values, such as a missing token, are left out of both the signed string and the
                // headers.
                if (!stringStringEntry.getKey().startsWith("X-Hiv")) {
                    continue;
                }
                stringBuffer.append(stringStringEntry.getKey().toLowerCase()).append(COLON).append(stringStringEntry.getValue()).append(DIVISION);
            }
        }

        String info = stringBuffer.toString();
        String requestBody = "";

        try {
            // A request with no body throws inside bodyToString, and that exception is caught
            // here, leaving the body part of the signed string empty.
            requestBody = bodyToString(request);
            LogUtils.d("info:" + requestBody);
        } catch (Exception e) {
        }
        info += requestBody;

        String signInfo = EncryptionManager.hmac(AuthManager.getInstance().getmSecret(), info);//签名

        // The incoming signature was kept in headMap only to be skipped while signing. It is now
        // replaced by the computed value.
        headMap.put("X-Hiv-Signature", signInfo);
        LogUtils.d("info:" + (TextUtils.isEmpty(token) ? info : info.replace(token, "***")) + "  sign:" + signInfo);
        Request.Builder builder = chain.request().newBuilder();
        if (null != headMap) {
            for (Map.Entry<String, String> stringStringEntry : headMap.entrySet()) {

                if (!TextUtils.isEmpty(stringStringEntry.getValue())) {
                    // Removing the header before adding it replaces any value the caller set
                    // instead of sending two copies.
                    builder.removeHeader(stringStringEntry.getKey()).addHeader(stringStringEntry.getKey(), stringStringEntry.getValue());
                    String logValue = "X-Hiv-Access-Token".equals(stringStringEntry.getKey()) ? "***" : stringStringEntry.getValue();
                    LogUtils.d("key:" + stringStringEntry.getKey() + " value:" + logValue);
                }
            }
            request = builder.build();
        }

        return chain.proceed(request);
    }

    private String requestToSing(Request request) {

        return null;
    }

    private String bodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            LogUtils.d("did not work");
        }
        return null;
    }
}
