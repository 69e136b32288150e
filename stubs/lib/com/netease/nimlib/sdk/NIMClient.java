// Stand-in for the NetEase IM SDK's NIMClient: hands out the service implementations, all backed by
// the in-process cloud (com.netease.nimlib.cloud.Cloud).
package com.netease.nimlib.sdk;

import com.netease.nimlib.cloud.AuthServiceImpl;
import com.netease.nimlib.cloud.FriendServiceImpl;
import com.netease.nimlib.cloud.MixPushServiceImpl;
import com.netease.nimlib.cloud.MsgServiceImpl;
import com.netease.nimlib.cloud.MsgServiceObserveImpl;
import com.netease.nimlib.cloud.SystemMessageObserverImpl;
import com.netease.nimlib.cloud.SystemMessageServiceImpl;
import com.netease.nimlib.cloud.UserServiceImpl;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives one fixed instance per registered service interface, each answering from the in-process
 * Cloud instead of the NetEase servers the real SDK reaches.
 */
public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        services.put(AuthService.class, new AuthServiceImpl());
        services.put(UserService.class, new UserServiceImpl());
        services.put(FriendService.class, new FriendServiceImpl());
        services.put(MsgService.class, new MsgServiceImpl());
        services.put(MsgServiceObserve.class, new MsgServiceObserveImpl());
        services.put(SystemMessageService.class, new SystemMessageServiceImpl());
        services.put(SystemMessageObserver.class, new SystemMessageObserverImpl());
        services.put(MixPushService.class, new MixPushServiceImpl());
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        T service = (T) services.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("no such service: " + clazz.getName());
        }
        return service;
    }
}
