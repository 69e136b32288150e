// Stand-in for the NetEase IM SDK's UserService: user infos kept by the in-process cloud.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;
import java.util.Map;

public interface UserService {
    /** The account's info, or null when there is no such account. */
    NimUserInfo getUserInfo(String account);

    /** The infos of those accounts that exist (possibly none). */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);

    /** Changes fields of the current account's info. Fails with RES_EUNAUTHORIZED when logged out. */
    InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields);
}
