// Part of the stand-in for the NetEase IM SDK: an InvocationFuture whose answer the in-process cloud
// already has; the callback gets it on the main thread.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

class Future<T> implements InvocationFuture<T> {
    private final int code;
    private final T result;

    private Future(int code, T result) {
        this.code = code;
        this.result = result;
    }

    static <T> Future<T> success(T result) {
        return new Future<>(ResponseCode.RES_SUCCESS, result);
    }

    static <T> Future<T> failed(int code) {
        return new Future<>(code, null);
    }

    /** The answer of a call that gives its result only on success. */
    static <T> Future<T> of(int code, T result) {
        return new Future<>(code, result);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
