/*
 * Sends the reply to a game invite as a custom message carrying the game id, the accept flag and
 * the invite's tag. Callers set those three through the setters before calling onClick.
 */
package com.midevik.app.nim.session.action;

import com.midevik.app.nim.session.extension.AgreeAttachment;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class AgreeAction extends BaseAction {
    private int gid;
    /**
     * Whether the invite was accepted; false unless setAgreen is called.
     */
    private boolean isAgreen;
    private long tag;
    public AgreeAction() {
        super(0, 0);
    }

    @Override
    public void onClick() {
        AgreeAttachment agreeAttachment = new AgreeAttachment(gid, isAgreen, tag);
        // MsgViewHolderIsAgree reads this room id back and passes it to GameMatchActivity.start.
        agreeAttachment.setRoomId(roomId);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        IMMessage message;
        // Chat rooms use the chat room builder, which is not given the config, so the history flag
        // applies only to other session types.
        if (getContainer() != null && getContainer().sessionType == SessionTypeEnum.ChatRoom) {
            message = ChatRoomMessageBuilder.createChatRoomCustomMessage(getAccount(), agreeAttachment);
        } else {
            message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), "", agreeAttachment, config);
        }
        sendMessage(message, false);
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setAgreen(boolean agreen) {
        isAgreen = agreen;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }
}
