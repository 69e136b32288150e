// Stand-in for the NetEase UIKit's SimpleCallback: one answer of an asynchronous kit call.
package com.netease.nim.uikit.api.model;

public interface SimpleCallback<T> {
    /** code is the IM result code (200 on success). */
    void onResult(boolean success, T result, int code);
}
