// Stand-in for the NetEase IM SDK's AddFriendNotify: the attach object of an AddFriend system
// message; who it is from and what happened.
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;

public class AddFriendNotify implements Serializable {
    private final String account;
    private final Event event;

    public AddFriendNotify(String account, Event event) {
        this.account = account;
        this.event = event;
    }

    /** The account that asked, accepted or refused. */
    public String getAccount() {
        return account;
    }

    public Event getEvent() {
        return event;
    }

    public enum Event {
        /** account asks to be your friend; answer with FriendService.ackAddFriendRequest. */
        RECV_ADD_FRIEND_VERIFY_REQUEST,
        /** account accepted your request; you are friends. */
        RECV_AGREE_ADD_FRIEND,
        /** account refused your request. */
        RECV_REJECT_ADD_FRIEND
    }
}
