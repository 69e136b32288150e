package com.midevik.app.nim.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply to a MideVik invite. tag must equal the invite's tag, because MsgViewHolderIsAgree matches
 * the two by tag.
 */
public class AgreeAttachment extends CustomAttachment {
    private int gid;//游戏Gid
    private boolean isAgree = false;//是否接受邀请
    private long tag;//对应邀请的标识，用来区分不同的邀请
    public AgreeAttachment(int gid, boolean isAgree, long tag) {
        super(CustomAttachmentType.INVITE);
        this.gid = gid;
        this.isAgree = isAgree;
        this.tag = tag;
    }

    @Override
    protected void parseData(JSONObject data) {
        // parseData keys must mirror packData. gid is stored under "value", the same key
        // MideVikAttachment uses.
        this.gid = data.getIntValue("value");
        this.tag = data.getLongValue("tag");
        this.isAgree = data.getBooleanValue("isAgree");
        this.roomId = data.getLong("roomId");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("value", gid);
        data.put("isAgree", isAgree);
        data.put("tag", tag);
        data.put("roomId", roomId);
        return data;
    }

    public int getGid() {
        return gid;
    }

    public boolean isAgree() {
        return isAgree;
    }

    public long getTag() {
        return tag;
    }
}
