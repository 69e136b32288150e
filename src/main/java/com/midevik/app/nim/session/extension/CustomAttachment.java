package com.midevik.app.nim.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Base of the app's custom message attachments. On the wire an attachment is
 * {"type": CustomAttachmentType code, "data": what packData() gives}; CustomAttachParser turns it back.
 */
public abstract class CustomAttachment implements MsgAttachment {
    protected int type;
    protected long roomId;//对战房间号

    CustomAttachment(int type) {
        this.type = type;
    }

    void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
