// Stand-in for the NetEase IM SDK's SystemMessageService: the current account's system messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public interface SystemMessageService {
    /** Newest first, skipping offset, at most limit; empty when logged out. */
    List<SystemMessage> querySystemMessagesBlock(int offset, int limit);

    /** Stores what became of that system message (e.g. passed after accepting a friend request). */
    void setSystemMessageStatus(long messageId, SystemMessageStatus status);
}
