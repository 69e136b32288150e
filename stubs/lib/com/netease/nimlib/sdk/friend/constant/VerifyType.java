// Stand-in for the NetEase IM SDK's VerifyType: how addFriend asks.
package com.netease.nimlib.sdk.friend.constant;

public enum VerifyType {
    /** The other side receives a request to accept or refuse (ackAddFriendRequest). */
    VERIFY_REQUEST
}
