// Stand-in for the NetEase IM SDK's FriendService: friends and black lists of the current account,
// kept by the in-process cloud. Every call fails with RES_EUNAUTHORIZED (or answers empty) when
// logged out.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.List;

public interface FriendService {
    /**
     * Leaves a friend request with the other side (a system message of type AddFriend). Fails with
     * RES_ENONEXIST for an unknown account.
     */
    InvocationFuture<Void> addFriend(AddFriendData data);

    /**
     * Answers the request account sent to the current account: agree makes both friends; either
     * way the asker gets a system message. Fails with RES_ENONEXIST when no such request waits.
     */
    InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree);

    /** The current account's friends, in the order they became friends. */
    List<String> getFriendAccounts();

    boolean isMyFriend(String account);

    /** The accounts the current account has put on its black list. */
    List<String> getBlackList();

    /** Messages from a blacklisted account are no longer delivered to the current account. */
    InvocationFuture<Void> addToBlackList(String account);

    InvocationFuture<Void> removeFromBlackList(String account);
}
