// Stand-in for the NetEase UIKit's Container: the chat screen an action or message item works in.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class Container {
    /** The other side of the conversation. */
    public final String account;
    public final SessionTypeEnum sessionType;
    public final ModuleProxy proxy;

    public Container(String account, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }
}
