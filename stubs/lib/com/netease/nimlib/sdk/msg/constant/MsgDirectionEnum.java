// Stand-in for the NetEase IM SDK's MsgDirectionEnum: whether the current account sent a message
// (Out) or received it (In).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out,
    In
}
