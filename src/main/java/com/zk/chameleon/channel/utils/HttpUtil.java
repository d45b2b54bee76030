package com.zk.chameleon.channel.utils;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Asynchronous requests: the result reaches the caller's Callback on OkHttp's thread.
 * When the system property zk.http.base is set, every request goes to that base, keeping its own
 * path and query.
 */
public class HttpUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static HttpUtil sInstance;
    private final OkHttpClient mClient = new OkHttpClient();

    private HttpUtil() {
    }

    public static synchronized HttpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HttpUtil();
        }
        return sInstance;
    }

    public void get(String url, Callback callback) {
        enqueue(new Request.Builder().url(resolve(url)).get().build(), callback);
    }

    /**
     * Sends the params as a JSON body.
     */
    public void post(String url, Map<String, Object> params, Callback callback) {
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(params));
        enqueue(new Request.Builder().url(resolve(url)).post(body).build(), callback);
    }

    /**
     * Sends the params as a form; null values are left out.
     */
    public void postByForm(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        enqueue(new Request.Builder().url(resolve(url)).post(builder.build()).build(), callback);
    }

    public void postByFormV2(String url, Map<String, Object> params, Callback callback) {
        postByForm(url, params, callback);
    }

    private void enqueue(Request request, Callback callback) {
        mClient.newCall(request).enqueue(callback);
    }

    private static String resolve(String url) {
        String base = System.getProperty("zk.http.base");
        if (base == null || base.isEmpty()) {
            return url;
        }
        HttpUrl httpUrl = HttpUrl.get(url);
        String query = httpUrl.encodedQuery();
        return base + httpUrl.encodedPath() + (query == null ? "" : "?" + query);
    }
}
