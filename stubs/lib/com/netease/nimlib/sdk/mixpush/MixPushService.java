// Stand-in for the NetEase IM SDK's MixPushService: recognises an intent that a push notification
// opened and reads its payload.
package com.netease.nimlib.sdk.mixpush;

import android.content.Intent;

public interface MixPushService {
    /** The intent extra the payload (JSON text) travels in. */
    String EXTRA_PAYLOAD = "com.netease.nim.EXTRA.FCM_PAYLOAD";

    boolean isFCMIntent(Intent intent);

    /** The payload's JSON text, or null. */
    String parseFCMPayload(Intent intent);
}
