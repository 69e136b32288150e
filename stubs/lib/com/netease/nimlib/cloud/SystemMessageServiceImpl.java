// Part of the stand-in for the NetEase IM SDK: SystemMessageService on the in-process cloud.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public class SystemMessageServiceImpl implements SystemMessageService {
    @Override
    public List<SystemMessage> querySystemMessagesBlock(int offset, int limit) {
        return Cloud.systemMessages(offset, limit);
    }

    @Override
    public void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        Cloud.setSystemMessageStatus(messageId, status);
    }
}
