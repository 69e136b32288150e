// Stand-in for the NetEase IM SDK's IMMessage: one message as the current account's side sees it.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    String getUuid();

    /** Same message (same uuid). */
    boolean isTheSame(IMMessage other);

    /** The other side of the conversation (for P2P, the other account). */
    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    MsgTypeEnum getMsgType();

    MsgDirectionEnum getDirect();

    String getContent();

    long getTime();

    MsgAttachment getAttachment();

    /** Changes this copy only; MsgService.updateIMMessage stores it. */
    void setAttachment(MsgAttachment attachment);
}
