/*
 * Event object carrying one Type plus at most one payload, either a list or a string message, and
 * exposing them only through getters, with no setters. Each constructor sets type and leaves the
 * other payload field null. As a result, getList or getMsg returns null unless the matching
 * constructor was used.
 */
package com.midevik.app.model;

import java.util.List;

public class EventMdel {
    private Type type;
    private List<?> list;
    private String msg;

    public enum Type {
        LOGIN_SUCCESS,
        LOGIN_FAIL,
        UPLOAD_SUCCESS,
        UPLOAD_FAIL,
        YUNXIN,
        YUNXINLS,
        FAIL,
        SUCCESS,
        LOGINLIGHT,
        GAMELIST,
        ADLIST,
        DATE,
        AREA,
        SEX,
        RECENTPLAY,
        ADDFRIEND
    }

    public EventMdel(Type type) {
        this.type = type;
    }

    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * through getList.
     */
    public EventMdel(Type type, List<?> list) {
        this.type = type;
        this.list = list;
    }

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
}
