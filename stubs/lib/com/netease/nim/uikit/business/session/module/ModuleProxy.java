// Stand-in for the NetEase UIKit's ModuleProxy: what the chat screen does for its parts.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {
    /** Sends message; show adds it to the screen's list too. */
    boolean sendMessage(IMMessage message, boolean show);
}
