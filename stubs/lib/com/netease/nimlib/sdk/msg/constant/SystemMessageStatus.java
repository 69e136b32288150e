// Stand-in for the NetEase IM SDK's SystemMessageStatus: what became of a system message.
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageStatus {
    /** Not handled yet. */
    init,
    /** Accepted. */
    passed,
    /** Refused. */
    declined
}
