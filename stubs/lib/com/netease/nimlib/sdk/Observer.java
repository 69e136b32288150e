// Stand-in for the NetEase IM SDK's Observer: what the SDK calls with each event it observes
// (messages received, system messages, recent contacts changed).
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
