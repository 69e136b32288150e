// Stand-in for the Tencent XG push SDK's XGPushConfig: with debug on, XGPushManager logs what it does.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static boolean debug;

    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }
}
