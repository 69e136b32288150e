/*
 * Sends a game invite for the game id given at construction. It goes as a custom message whose
 * attachment starts in the waiting status -1 and whose tag is its creation time.
 */
package com.midevik.app.nim.session.action;

import com.midevik.app.nim.session.extension.MideVikAttachment;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MideVikAction extends BaseAction {
    private int gid;

    public MideVikAction(int gid) {
        super(0, 0);
        this.gid = gid;
    }

    @Override
    public void onClick() {
        // Status -1 makes MsgViewHolderMideVik show the countdown while the tag is less than a
        // minute old.
        MideVikAttachment mideVikAttachment = new MideVikAttachment(gid, -1);
        mideVikAttachment.setIcon_url(getIconResUrl());
        mideVikAttachment.setTitle(getTitle());
        // Unlike AgreeAction, this passes text content with the attachment and sends through the
        // single-argument sendMessage.
        String content = "发来一个对战邀请!";
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        IMMessage message;
        if (getContainer() != null && getContainer().sessionType == SessionTypeEnum.ChatRoom) {
            message = ChatRoomMessageBuilder.createChatRoomCustomMessage(getAccount(), mideVikAttachment, content);
        } else {
            message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), content, mideVikAttachment, config);
        }
        sendMessage(message);
    }
}
