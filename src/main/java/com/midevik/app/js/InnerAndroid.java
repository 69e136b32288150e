package com.midevik.app.js;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.midevik.app.model.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Added to game pages as "inJs"; each call is posted as an EventMessage for the screen showing
 * the game. Pages call it from their own thread, so subscribers take the events on the main thread.
 */
public class InnerAndroid {

    /**
     * The player asks to undo: "1" by sharing, "2" by watching a video.
     */
    @JavascriptInterface
    public void repent(String type) {
        post(EventMessage.MessageType.REPENT, type);
    }

    /**
     * The game is over with this score; goBack "0" means no revival is offered.
     */
    @JavascriptInterface
    public void stopGame(String score, String goBack) {
        JSONObject result = new JSONObject();
        result.put("score", score);
        result.put("goBack", goBack);
        post(EventMessage.MessageType.STOPGAME, result.toJSONString());
    }

    /**
     * Battle page: the room it made.
     */
    @JavascriptInterface
    public void matchRoom(String roomId) {
        post(EventMessage.MessageType.MATCHROOM, roomId);
    }

    /**
     * Battle page: the room's users, a MatchUserModel as JSON text.
     */
    @JavascriptInterface
    public void matchUsers(String json) {
        post(EventMessage.MessageType.MATCHUSERS, json);
    }

    /**
     * Battle page: the battle is over with both scores.
     */
    @JavascriptInterface
    public void matchResult(String myScore, String otherScore) {
        JSONObject result = new JSONObject();
        result.put("myScore", myScore);
        result.put("otherScore", otherScore);
        post(EventMessage.MessageType.MATCHRESULT, result.toJSONString());
    }

    private void post(EventMessage.MessageType type, String message) {
        EventBus.getDefault().post(new EventMessage(type, message));
    }
}
