// Stand-in for the NetEase IM SDK's InvocationFuture: the pending result of a service call; the
// callback set here is called on the main thread once the in-process cloud has answered.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
