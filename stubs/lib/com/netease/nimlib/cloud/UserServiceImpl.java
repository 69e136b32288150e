// Part of the stand-in for the NetEase IM SDK: UserService on the in-process cloud.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.Map;

/**
 * Answers each call from the in-process Cloud, where the real UserService asks NetEase servers.
 */
public class UserServiceImpl implements UserService {
    @Override
    public NimUserInfo getUserInfo(String account) {
        return Cloud.userInfo(account);
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return Future.success(Cloud.userInfos(accounts));
    }

    @Override
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        return Future.<Void>of(Cloud.updateUserInfo(fields), null);
    }
}
