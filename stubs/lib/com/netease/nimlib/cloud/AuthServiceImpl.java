// Part of the stand-in for the NetEase IM SDK: AuthService on the in-process cloud.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class AuthServiceImpl implements AuthService {
    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        return Future.of(Cloud.login(info.getAccount(), info.getToken()), info);
    }

    @Override
    public void logout() {
        Cloud.logout();
    }
}
