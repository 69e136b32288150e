// Part of the stand-in for the NetEase IM SDK: MsgServiceObserve on the in-process cloud.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgServiceObserveImpl implements MsgServiceObserve {
    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        Cloud.observeMessages(observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        Cloud.observeContacts(observer, register);
    }
}
