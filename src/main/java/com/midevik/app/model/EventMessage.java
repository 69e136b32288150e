package com.midevik.app.model;

/**
 * What a game page reports through InnerAndroid (and GameManager for COMEINGAME), delivered on the
 * EventBus to the screen that shows the game. The message is plain text; see each type.
 */
public class EventMessage {

    public enum MessageType {
        REPENT,         //悔棋: "1" share to undo, "2" watch a video to undo
        STOPGAME,       //游戏结束: {"score":"..","goBack":".."}
        COMEINGAME,     //进入游戏: the gct the server gave
        MATCHROOM,      //对战房间已建: the room id
        MATCHUSERS,     //房间用户: a MatchUserModel as JSON text
        MATCHRESULT     //对战结果: {"myScore":"..","otherScore":".."}
    }

    private MessageType messageType;
    private String message;

    public EventMessage(MessageType messageType, String message) {
        this.messageType = messageType;
        this.message = message;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public String getMessage() {
        return message;
    }
}
