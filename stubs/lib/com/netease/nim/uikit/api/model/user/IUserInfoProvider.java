// Stand-in for the NetEase UIKit's IUserInfoProvider: user infos as the kit reads them.
package com.netease.nim.uikit.api.model.user;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public interface IUserInfoProvider {
    /** Asks the IM cloud; success with a null result means there is no such account. */
    void getUserInfoAsync(String account, SimpleCallback<NimUserInfo> callback);
}
