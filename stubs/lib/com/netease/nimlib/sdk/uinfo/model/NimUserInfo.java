// Stand-in for the NetEase IM SDK's NimUserInfo: an account's public info as the cloud keeps it.
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public interface NimUserInfo extends Serializable {
    String getAccount();

    /** The nickname; null until one is set. */
    String getName();

    /** The avatar URL; null until one is set. */
    String getAvatar();
}
