// Stand-in for okhttputils' BaseRequest: url, tag and cache mode of a request, and execute(), which runs
// it on okhttp3's threads and reports to the callback on the main thread.
package com.lzy.okhttputils.request;

import android.os.Handler;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.cache.ResponseCache;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRequest {

    protected final String url;
    private Object tag;
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    protected BaseRequest(String url) {
        this.url = url;
    }

    /** OkHttpUtils.cancelTag(tag) cancels the request. */
    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public BaseRequest cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /** The okhttp request, its method and body set. */
    protected abstract Request.Builder newRequest();

    public <T> void execute(final AbsCallback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Handler delivery = utils.getDelivery();
        final Request request = newRequest().url(url).tag(tag).build();
        final Call call = utils.getOkHttpClient().newCall(request);
        final ResponseCache cache = cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST ? utils.getCache() : null;
        // Touched on the main thread only: a cached answer coming after the network one is dropped.
        final boolean[] networkDelivered = {false};

        if (cache != null) {
            utils.getOkHttpClient().dispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    byte[] body = cache.get(url);
                    if (body == null) {
                        return;
                    }
                    Response cached = new Response.Builder()
                            .request(request)
                            .protocol(Protocol.HTTP_1_1)
                            .code(200)
                            .message("OK")
                            .body(ResponseBody.create(null, body))
                            .build();
                    final T t;
                    try {
                        t = callback.parseNetworkResponse(cached);
                    } catch (Exception e) {
                        return;
                    }
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!networkDelivered[0] && !call.isCanceled()) {
                                callback.onCacheSuccess(t, call);
                            }
                        }
                    });
                }
            });
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(delivery, callback, call, null, e, networkDelivered);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(delivery, callback, call, response,
                            new IOException("HTTP " + response.code()), networkDelivered);
                    return;
                }
                final T t;
                final Response delivered;
                try {
                    if (cache != null) {
                        ResponseBody body = response.body();
                        MediaType type = body.contentType();
                        byte[] bytes = body.bytes();
                        delivered = response.newBuilder().body(ResponseBody.create(type, bytes)).build();
                        t = callback.parseNetworkResponse(delivered);
                        cache.put(url, bytes);
                    } else {
                        delivered = response;
                        t = callback.parseNetworkResponse(delivered);
                    }
                } catch (Exception e) {
                    response.close();
                    deliverError(delivery, callback, call, response, e, networkDelivered);
                    return;
                }
                response.close();
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        networkDelivered[0] = true;
                        if (!call.isCanceled()) {
                            callback.onSuccess(t, call, delivered);
                        }
                    }
                });
            }
        });
    }

    private static <T> void deliverError(Handler delivery, final AbsCallback<T> callback, final Call call,
                                         final Response response, final Exception e,
                                         final boolean[] networkDelivered) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                networkDelivered[0] = true;
                if (!call.isCanceled()) {
                    callback.onError(call, response, e);
                }
            }
        });
    }
}
