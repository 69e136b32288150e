/*
 * Event object that pairs a Type with optional data. Each constructor fills only one data field,
 * so the roomId stays 0 and baseAction stays null unless their constructor was used, and readers
 * should check the Type first.
 */
package com.netease.nim.uikit.event;

import com.netease.nim.uikit.business.session.actions.BaseAction;

public class MessageEvent {
    private Type type;
    private long roomId;
    private BaseAction baseAction;

    public MessageEvent(Type type) {
        this.type = type;
    }
    public MessageEvent(Type type,long room) {
        this.type = type;
        this.roomId = room;
    }

    public MessageEvent(Type type,BaseAction baseAction) {
        this.type = type;
        this.baseAction = baseAction;
    }

    public long getRoomId(){
        return roomId;
    };

    public BaseAction getBaseAction(){
        return baseAction;
    };
    public Type getType() {
        return type;
    }

    public enum Type{
        ACTION,ROOM,LOGOUT,NOLOGIN
    }
}
