// Stand-in for okhttputils' AbsCallback: what a request reports to. The body is turned into T by
// parseNetworkResponse on okhttp's thread; the results are delivered on the Android main thread.
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Turns the response (network or cached) into the result; runs off the main thread. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** The network answer, parsed. */
    public abstract void onSuccess(T t, Call call, Response response);

    /** The cached answer, parsed, ahead of the network one (CacheMode.FIRST_CACHE_THEN_REQUEST). */
    public void onCacheSuccess(T t, Call call) {
    }

    /** The request failed, the server answered with an error code, or the body could not be parsed. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Download progress of the body; called by callbacks that read the body piecewise. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
