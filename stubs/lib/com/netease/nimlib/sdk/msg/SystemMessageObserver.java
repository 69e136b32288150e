// Stand-in for the NetEase IM SDK's SystemMessageObserver: observers of system messages arriving
// (friend requests and answers). Observers hear accounts as MsgServiceObserve's do.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public interface SystemMessageObserver {
    void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register);
}
