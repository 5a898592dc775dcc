/*
 * Declares the HTTP operations the library relies on. These are POST with a raw string or a
 * parameter map, optionally with extra headers, and GET with or without parameters. The interface
 * also covers interceptor registration, cancelling by tag and reading the disk cache by URL. The
 * postHeader overloads without an HttpResult return a String, and the rest report through
 * callbacks.
 */
package com.renmefen.liveapi.http;

import java.util.Map;

import okhttp3.Interceptor;

/**
 * <pre>
 *     desc  : http请求接口类
 * </pre>
 */

public interface IHttp {
    void postString(String url, String params, Object tag, HttpResult result);


    String postHeader(String url, Map<String, String> headMap, String params, Object tag);

    void postHeader(String url, Map<String, String> headMap, String params, Object tag, HttpResult result);


    void getString(String url, Object tag, HttpResult result);

    void getString(String url, Map<String, String> params, Object tag, HttpResult result);


    String postHeader(String url, Map<String, String> headMap, Map<String, String> params, Object tag);

    void postHeader(String url, Map<String, String> headMap, Map<String, String> params, Object tag, HttpResult result);
    void postString(String url, Map<String, String> params, Object tag, HttpResult result);


    void addIntercepter(Interceptor interceptor);

    void removeIntercepter(Interceptor interceptor);

    void cancelAll(Object tag);

    String readDiskCache(String url);


    /**
     * Callback pair for the asynchronous methods. Payloads are typed as Object, so each
     * implementation decides what it passes.
     */
    interface HttpResult {
        void succeed(Object object);

        void failed(Object object);
    }

}
