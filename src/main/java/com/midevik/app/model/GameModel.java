/*
 * Serializable bean for one game, with eleven private string properties behind getters and
 * setters, plus two public string fields, gct and picbg, that have no accessors. Every value is a
 * String, including playernum and screentype, so any numeric meaning must be parsed by whoever
 * reads it. No field has a default or any validation, so an unset property reads as null.
 */
package com.midevik.app.model;

import java.io.Serializable;

public class GameModel implements Serializable {
    private String gid;
    private String title;
    private String pic;
    private String pictitle;
    private String url;
    private String fighturl;
    private String tag;
    private String desc;
    private String playernum;
    private String screentype;
    private String signature;

    /**
     * Read and written directly, not through a getter or setter like the fields above.
     */
    public String gct;

    /**
     * Also public and accessor-free, so it is set and read by direct field access.
     */
    public String picbg;

    /**
     * Each setter stores its argument unchanged, null included, with no checks.
     */
    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPictitle(String pictitle) {
        this.pictitle = pictitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFighturl(String fighturl) {
        this.fighturl = fighturl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPlayernum(String playernum) {
        this.playernum = playernum;
    }

    public void setScreentype(String screentype) {
        this.screentype = screentype;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Each getter returns the stored reference as is, which is null until its setter has run.
     */
    public String getGid() {
        return gid;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getPictitle() {
        return pictitle;
    }

    public String getUrl() {
        return url;
    }

    public String getFighturl() {
        return fighturl;
    }

    public String getTag() {
        return tag;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlayernum() {
        return playernum;
    }

    public String getScreentype() {
        return screentype;
    }

    public String getSignature() {
        return signature;
    }
}
