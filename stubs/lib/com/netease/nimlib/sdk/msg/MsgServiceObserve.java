// Stand-in for the NetEase IM SDK's MsgServiceObserve: observers of messages arriving and
// conversations changing. An observer hears what reaches the account that is logged in, and also
// what reaches the account that was logged in when it registered (so a screen of one end keeps
// hearing its account after a login switches to the other end).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgServiceObserve {
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);
}
