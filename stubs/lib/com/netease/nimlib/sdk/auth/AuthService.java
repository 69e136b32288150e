// Stand-in for the NetEase IM SDK's AuthService: log in to the in-process cloud and out of it.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    /**
     * Makes info's account the current one (a login replaces the one before). An account the cloud
     * has not seen is created with that token, as the app server creates IM accounts; later logins
     * must bring the same token, or fail with ResponseCode.RES_EPASSWORD.
     */
    InvocationFuture<LoginInfo> login(LoginInfo info);

    /** No account is current afterwards. */
    void logout();
}
