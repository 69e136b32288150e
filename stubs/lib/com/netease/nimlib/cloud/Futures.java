// Part of the stand-in for the NetEase IM SDK: the future of a call that answers only a code.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;

class Futures {
    static InvocationFuture<Void> of(int code) {
        return code == ResponseCode.RES_SUCCESS ? Future.<Void>success(null) : Future.<Void>failed(code);
    }
}
