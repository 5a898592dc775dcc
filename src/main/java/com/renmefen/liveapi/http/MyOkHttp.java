/*
 * Puts one shared OkHttpClient behind the IHttp interface: every call builds a Request, runs it on
 * the current client and hands back the body. Blocking calls return the body or null. Asynchronous
 * calls report through HttpResult on OkHttp's own threads. The client is rebuilt from mBuilder
 * whenever an interceptor is added or removed. Init swaps in a builder with a disk cache and then
 * adds HeadInterceptor, so it must run before any request that needs either; until then the
 * default client has neither.
 */
package com.renmefen.liveapi.http;

import android.content.Context;

import com.renmefen.liveapi.utils.GsonUtils;
import com.renmefen.liveapi.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * IHttp on OkHttp. Header maps go out as request headers; bodies are sent as JSON.
 */
public class MyOkHttp implements IHttp {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    private static MyOkHttp instance;
    /**
     * mBuilder holds the configuration and mClient is its latest build; a change to mBuilder takes
     * effect only once mClient is rebuilt.
     */
    private OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
    private OkHttpClient mClient = mBuilder.build();

    private MyOkHttp() {
    }

    public static synchronized MyOkHttp getInstance() {
        if (instance == null) {
            instance = new MyOkHttp();
        }
        return instance;
    }

    /**
     * Builds a new client with a disk cache in the context's cache dir and the signing interceptor.
     */
    public void Init(Context context) {
        // Replaces the builder, which drops any interceptor added before this call. The cache
        // holds up to 10 MiB (10485760 bytes) in the "http" folder of the context's cache dir.
        mBuilder = new OkHttpClient.Builder().cache(new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE));
        addIntercepter(new HeadInterceptor());
    }

    @Override
    public void postString(String url, String params, Object tag, HttpResult result) {
        enqueue(request(url, null, params, tag), result);
    }

    @Override
    public String postHeader(String url, Map<String, String> headMap, String params, Object tag) {
        // Blocks the calling thread until the response body has been read.
        return execute(request(url, headMap, params, tag));
    }

    @Override
    public void postHeader(String url, Map<String, String> headMap, String params, Object tag, HttpResult result) {
        enqueue(request(url, headMap, params, tag), result);
    }

    @Override
    public void getString(String url, Object tag, HttpResult result) {
        enqueue(request(url, null, null, tag), result);
    }

    @Override
    public void getString(String url, Map<String, String> params, Object tag, HttpResult result) {
        // Here the map is sent as request headers, not as a query string, because request puts it
        // in the header slot and passes no body.
        enqueue(request(url, params, null, tag), result);
    }

    @Override
    public String postHeader(String url, Map<String, String> headMap, Map<String, String> params, Object tag) {
        return postHeader(url, headMap, GsonUtils.toJson(params), tag);
    }

    @Override
    public void postHeader(String url, Map<String, String> headMap, Map<String, String> params, Object tag, HttpResult result) {
        postHeader(url, headMap, GsonUtils.toJson(params), tag, result);
    }

    @Override
    public void postString(String url, Map<String, String> params, Object tag, HttpResult result) {
        postString(url, GsonUtils.toJson(params), tag, result);
    }

    @Override
    public synchronized void addIntercepter(Interceptor interceptor) {
        // Rebuilding right away means the next request uses the new interceptor; calls already
        // made keep the client they were started on.
        mBuilder.addInterceptor(interceptor);
        mClient = mBuilder.build();
    }

    @Override
    public synchronized void removeIntercepter(Interceptor interceptor) {
        // Interceptors without their own equals are matched by identity, so the instance that was
        // added must be passed.
        mBuilder.interceptors().remove(interceptor);
        mClient = mBuilder.build();
    }

    @Override
    public void cancelAll(Object tag) {
        // Queued and running calls are copied into one list first, so cancelling does not change
        // the lists being walked. Calls whose tag differs, or that have no tag, are left alone;
        // tag itself must not be null.
        List<Call> calls = new ArrayList<>(mClient.dispatcher().queuedCalls());
        calls.addAll(mClient.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * The cached body of a GET to url, or null when the cache holds none.
     */
    @Override
    public String readDiskCache(String url) {
        // FORCE_CACHE never goes to the network. With nothing cached, OkHttp answers 504, which
        // execute logs and turns into null.
        return execute(new Request.Builder().url(url).cacheControl(CacheControl.FORCE_CACHE).build());
    }

    /**
     * A GET when body is null, else a POST of body.
     */
    private Request request(String url, Map<String, String> headMap, String body, Object tag) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headMap != null) {
            for (Map.Entry<String, String> entry : headMap.entrySet()) {
                // Null values are skipped, and header replaces rather than adds, so each name is
                // sent at most once.
                if (entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        if (body != null) {
            // A null body makes a GET; an empty string still makes a POST, with an empty JSON
            // body.
            builder.post(RequestBody.create(JSON, body));
        }
        return builder.build();
    }

    /**
     * The body of a successful response, else null.
     */
    private String execute(Request request) {
        try (Response response = mClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                // The body is read inside the try, so the response is closed after reading, on
                // success and on error alike.
                return response.body().string();
            }
            LogUtils.e("http " + response.code() + " " + request.url());
        } catch (IOException e) {
            LogUtils.e("http " + request.url() + " failed: " + e);
        }
        return null;
    }

    private void enqueue(Request request, final HttpResult result) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread, not the caller's; result receives the exception's
                // text.
                result.failed(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response here frees the connection whether the status was a success
                // or not.
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        result.succeed(r.body().string());
                    } else {
                        result.failed("http " + r.code() + " " + call.request().url());
                    }
                }
            }
        });
    }
}
