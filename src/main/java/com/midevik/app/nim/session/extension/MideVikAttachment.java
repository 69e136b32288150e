/*
 * Carries a game invite between clients: the game id, status, tag, icon and title. packData writes
 * these and parseData reads them back under the same keys. Status 0 means refused, -1 waiting and
 * 1 accepted. The tag identifies the invite and marks when its one-minute window began.
 */
package com.midevik.app.nim.session.extension;

import com.alibaba.fastjson.JSONObject;

public class MideVikAttachment extends CustomAttachment {
    private int gid;//游戏Gid
    private int status = 0;//邀请状态，0代表拒绝，-1代表等待对方接受，1代表接受
    private long tag;//邀请发出的时间，用来区分不同的邀请
    private String icon_url;//游戏图标
    private String title;//游戏名称
    public MideVikAttachment(int gid, int status) {
        super(CustomAttachmentType.MideVik);
        this.gid = gid;
        this.status = status;
        // Creation time in milliseconds. AgreeAttachment replies carry the same value so the
        // invite can be matched.
        tag = System.currentTimeMillis();
    }

    @Override
    protected void parseData(JSONObject data) {
        // fastjson reads missing numeric keys as 0, so a packet without status shows as refused.
        this.gid = data.getIntValue("value");
        this.status = data.getIntValue("status");
        this.tag = data.getLongValue("tag");
        this.icon_url = data.getString("icon");
        this.title = data.getString("title");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("value", gid);
        data.put("status", status);
        data.put("tag", tag);
        data.put("icon", icon_url);
        data.put("title", title);
        return data;
    }

    public int getGid() {
        return gid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public long getTag() {
        return tag;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
