// Part of the stand-in for the NetEase IM SDK: MixPushService. No push service reaches this process;
// an intent carries a push payload when it has the EXTRA_PAYLOAD extra.
package com.netease.nimlib.cloud;

import android.content.Intent;

import com.netease.nimlib.sdk.mixpush.MixPushService;

public class MixPushServiceImpl implements MixPushService {
    @Override
    public boolean isFCMIntent(Intent intent) {
        return intent.hasExtra(EXTRA_PAYLOAD);
    }

    @Override
    public String parseFCMPayload(Intent intent) {
        return intent.getStringExtra(EXTRA_PAYLOAD);
    }
}
