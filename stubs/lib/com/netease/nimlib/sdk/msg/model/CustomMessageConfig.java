// Stand-in for the NetEase IM SDK's CustomMessageConfig: per-message settings of a custom message.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    /**
     * False asks the cloud to keep no roaming copy. The in-process cloud keeps one history per
     * account and no roaming store, so nothing reads it.
     */
    public boolean enableHistory = true;
}
