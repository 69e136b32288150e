/*
 * Carries an event Type tag plus at most one payload, a list or a message string, chosen by which
 * constructor is used; the payload not set stays null, and there are no setters after
 * construction.
 */
package com.netease.nim.uikit.event;

import java.util.List;

public class EventMdel {

    private Type type;
    /**
     * Element type is unchecked, so readers must cast elements; null unless built with the list
     * constructor.
     */
    private List<?> list;
    private String msg;

    public EventMdel(Type type) {
        this.type = type;
    }

    public EventMdel(Type type, List<?> list) {
        this.type = type;
        this.list = list;
    }

    /**
     * Leaves list null, so readers should check the type before calling getList.
     */
    public EventMdel(Type type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public Type getType() {
        return type;
    }

    public List<?> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Nothing here ties a Type to a payload kind; the sender picks the constructor.
     */
    public enum Type {
        LOGIN_SUCCESS,      //登录成功
        LOGIN_FAIL,         //登录失败
        UPLOAD_SUCCESS,     //上传成功
        UPLOAD_FAIL,        //上传失败
        YUNXIN,
        YUNXINLS,
        FAIL,               //失败
        SUCCESS,            //成功
        LOGINLIGHT,         //轻登录
        LOGINLIGHT_F,       //轻登录失败
        GAMELIST,           //游戏列表
        ADLIST,             //广告列表
        DATE,               //日期
        AREA,               //地区
        SEX,                //性别
        RECENTPLAY,         //最近在玩
        ADDFRIEND,          //加好友
        UPDATEVERSION,      //更新版本
        UNREADNUM,          //未读数
        EXITLOGIN           //退出登录
    }

}
