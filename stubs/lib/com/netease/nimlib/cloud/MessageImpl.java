// Part of the stand-in for the NetEase IM SDK: the IMMessage (and ChatRoomMessage) the builders and
// the history queries hand out.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

/**
 * P2P and chat room messages are all this one class, so here every IMMessage is also a
 * ChatRoomMessage, unlike the real SDK, where only chat room messages are.
 */
public class MessageImpl implements ChatRoomMessage {
    final String uuid;
    final String sessionId;
    final SessionTypeEnum sessionType;
    final String fromAccount;
    final MsgTypeEnum msgType;
    final MsgDirectionEnum direct;
    final String content;
    final long time;
    private MsgAttachment attachment;

    MessageImpl(String uuid, String sessionId, SessionTypeEnum sessionType, String fromAccount, MsgTypeEnum msgType,
                MsgDirectionEnum direct, String content, long time, MsgAttachment attachment) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.msgType = msgType;
        this.direct = direct;
        this.content = content;
        this.time = time;
        this.attachment = attachment;
    }

    /** A new message of the current account to sessionId. */
    public static MessageImpl outgoing(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType,
                                       String content, MsgAttachment attachment) {
        return new MessageImpl(UUID.randomUUID().toString(), sessionId, sessionType, Cloud.currentAccount(),
                msgType, MsgDirectionEnum.Out, content, System.currentTimeMillis(), attachment);
    }

    public static MessageImpl empty(String sessionId, SessionTypeEnum sessionType, long time) {
        return new MessageImpl(UUID.randomUUID().toString(), sessionId, sessionType, null, MsgTypeEnum.undef,
                MsgDirectionEnum.Out, null, time, null);
    }

    public static MessageImpl chatRoom(String roomId, String content, MsgAttachment attachment) {
        return outgoing(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.custom, content, attachment);
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean isTheSame(IMMessage other) {
        return other != null && uuid.equals(other.getUuid());
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }
}
