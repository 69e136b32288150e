// Stand-in for the NetEase IM SDK's MsgTypeEnum: the kinds of message the in-process cloud carries.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    /** An empty message (an anchor for queries). */
    undef,
    text,
    custom
}
