// Stand-in for the NetEase IM SDK's SystemMessageType: the kinds of system message the in-process
// cloud sends (friend requests and their answers).
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageType {
    AddFriend
}
