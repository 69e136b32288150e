// Part of the stand-in for the NetEase IM SDK: runs callbacks and observers on the main thread, as
// the SDK does.
package com.netease.nimlib.cloud;

import android.os.Handler;
import android.os.Looper;

class MainThread {
    private static Handler handler;

    static synchronized void post(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }
}
