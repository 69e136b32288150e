// Part of the stand-in for the NetEase IM SDK: SystemMessageObserver on the in-process cloud.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public class SystemMessageObserverImpl implements SystemMessageObserver {
    @Override
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        Cloud.observeSystemMessages(observer, register);
    }
}
