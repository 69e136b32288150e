// Stand-in for the Tencent XG push SDK's XGPushManager. No push service is reached: registering
// records the device as registered for the account (kept in preferences, with this device's token,
// made once) and unregistering clears it; callbacks come on the main thread.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {

    private static final String TAG = "XGPushManager";
    private static final String PREFS = "xg_push_standin";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_REGISTERED = "registered";

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** onSuccess gets this device's token. */
    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit()
                .putString(KEY_TOKEN, token)
                .putBoolean(KEY_REGISTERED, true)
                .apply();
        if (XGPushConfig.debug) {
            Log.d(TAG, "registered account " + account + " with token " + token);
        }
        final String deviceToken = token;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken, 0);
            }
        });
    }

    public static void unregisterPush(Context context, final XGIOperateCallback callback) {
        prefs(context).edit()
                .putBoolean(KEY_REGISTERED, false)
                .apply();
        if (XGPushConfig.debug) {
            Log.d(TAG, "unregistered");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null, 0);
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
