// Part of the stand-in for the NetEase IM SDK: FriendService on the in-process cloud.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.List;

public class FriendServiceImpl implements FriendService {
    @Override
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        // Every call sends a request that the other side must answer; the real SDK's direct-add
        // verify type, which makes the friendship at once, has no effect here.
        return Future.<Void>of(Cloud.addFriend(data.getAccount(), data.getMsg()), null);
    }

    @Override
    public InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree) {
        return Future.<Void>of(Cloud.ackAddFriendRequest(account, agree), null);
    }

    @Override
    public List<String> getFriendAccounts() {
        return Cloud.friends();
    }

    @Override
    public boolean isMyFriend(String account) {
        return Cloud.isFriend(account);
    }

    @Override
    public List<String> getBlackList() {
        return Cloud.blackList();
    }

    @Override
    public InvocationFuture<Void> addToBlackList(String account) {
        return Future.<Void>of(Cloud.setInBlackList(account, true), null);
    }

    @Override
    public InvocationFuture<Void> removeFromBlackList(String account) {
        return Future.<Void>of(Cloud.setInBlackList(account, false), null);
    }
}
