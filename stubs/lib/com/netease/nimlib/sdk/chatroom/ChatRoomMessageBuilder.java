// Stand-in for the NetEase IM SDK's ChatRoomMessageBuilder: makes chat-room messages (the in-process
// cloud carries none, so MsgService.sendMessage refuses them with RES_EPARAM).
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.cloud.MessageImpl;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class ChatRoomMessageBuilder {

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        return createChatRoomCustomMessage(roomId, attachment, null);
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment, String content) {
        return MessageImpl.chatRoom(roomId, content, attachment);
    }
}
