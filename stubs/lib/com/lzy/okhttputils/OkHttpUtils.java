// Stand-in for okhttputils' OkHttpUtils: builds GET/POST requests that run on okhttp3's threads and
// report to an AbsCallback on the Android main thread; keeps the small body cache that
// CacheMode.FIRST_CACHE_THEN_REQUEST reads.
package com.lzy.okhttputils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.cache.ResponseCache;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils instance;

    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private ResponseCache cache;

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /** Gives the cache its folder (under the app's cache dir); without it nothing is cached. */
    public static void init(Application app) {
        getInstance().cache = new ResponseCache(new File(app.getCacheDir(), "okhttputils"));
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Cancels the waiting and running requests made with this tag; they report nothing more. */
    public void cancelTag(Object tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Handler getDelivery() {
        return delivery;
    }

    /** Null until init. */
    public ResponseCache getCache() {
        return cache;
    }
}
