package com.midevik.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.midevik.app.*;
import com.midevik.app.js.InnerAndroid;
import com.midevik.app.manager.*;
import com.midevik.app.model.*;
import com.netease.nim.uikit.event.MessageEvent;

import org.greenrobot.eventbus.*;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GameMatchActivityTest extends AppTestSupport {
    GameMatchActivity m;
    WebView web;
    UserModel ds;
    long room;
    /**
     * Calls on this object play the page's side of the bridge.
     */
    InnerAndroid page = new InnerAndroid();

    /**
     * Receives events only after a test registers this instance on the EventBus.
     */
    @Subscribe
    public void onRoom(MessageEvent e) {
        room = e.getRoomId();
    }

    private UserModel user(int n) throws Exception {
        // Logging out first lets the login below replace the previous user.
        LoginManager.logOut();
        login("1380000700" + n);
        LoginManager.registYunXin();
        GameManager.refushGameList();
        waitUntil(() -> UserManager.getInstance().beLoginYunXin && Games.getInstance().gameModels.size() > 0);
        return UserManager.getInstance().mUserData;
    }

    private void open(long roomId, Activity from) throws Exception {
        // With no source screen, a bare Activity starts the match screen, so followStarted has an
        // intent to follow.
        if (from == null) GameMatchActivity.start(from = Robolectric.setupActivity(Activity.class), roomId, "1");
        m = (GameMatchActivity) followStarted(from);
        web = (WebView) m.match_lin_wv.getChildAt(0);
        assertTrue(url().endsWith("/game/1?fight=1"));
        // Robolectric loads no page, so the finished callback is fired by hand to make the
        // activity send its first script.
        shadowOf(web).getWebViewClient().onPageFinished(web, url());
    }

    private static String u(UserModel u) {
        return "{userProfile:{UserID:'" + u.id + "',AccId:'" + u.accId + "',UserName:'" + u.name + "'}}";
    }

    private void matched(int n) throws Exception {
        // The opponent logs in first and the player last, so the player is the current user; n and
        // n + 1 give each test two numbers of its own, such as 3 and 4.
        ds = user(n + 1);
        String me = u(user(n));
        open(5, null);
        page.matchUsers("{roomInfo:{ownerId:9},roomUserInfoList:[" + me + "," + u(ds) + "]}");
        // Advances the main looper's clock by 2 s so that steps delayed after the match has run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String url() {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void fromThePager() throws Exception {
        UserModel me = user(1);
        Bundle b = new Bundle();
        b.putSerializable("gameList", (ArrayList) Games.getInstance().gameModels);
        Activity pager = Robolectric.buildActivity(ListGameActivity.class, new Intent().putExtra("bundle", b)).setup().get();
        click(pager, "rl_start");
        open(0, pager);
        // The first script carries room 0 and the player's id as uid.
        assertTrue(url().startsWith("javascript:startMatch(0,{") && url().contains("\"uid\":\"" + me.id));
        assertTrue(showsAll(m, "星空跳跃", me.name, "正在匹配对手..."));
    }

    @Test
    public void rooms() throws Exception {
        user(2);
        open(-1, null);
        EventBus.getDefault().register(this);
        // The page's room id reaches the app as a MessageEvent, which onRoom records.
        page.matchRoom("88");
        assertEquals(88, room);
    }

    @Test
    public void matched() throws Exception {
        matched(3);
        assertEquals(ds.name, m.tvNameOther.getText().toString());
        assertFalse(m.matchUI.isShown());
        assertEquals("javascript:startGame(" + MatchUserBean.getString() + ")", url());
    }

    @Test
    public void result() throws Exception {
        matched(5);
        // Scores of 12 to 7 show the player's win tag and hide the opponent's; the equal scores
        // below hide the player's tag.
        page.matchResult("12", "7");
        assertTrue(showsAll(m, "胜利", ds.name, "12", "7"));
        assertTrue(m.mine_win_tag.isShown() && !m.ds_win_tag.isShown());
        page.matchResult("5", "5");
        assertTrue(visibleTexts(m).contains("平局") && !m.mine_win_tag.isShown());
    }

    @Test
    public void buttons() throws Exception {
        matched(7);
        click(m, "match_game_play_again");
        assertEquals("javascript:playAgain()", url());
        click(m, "match_game_result_dsiconrel");
        toast("好友请求已发送");
        click(m, "match_game_change_ds");
        // Changing the opponent shows the matching view again and reloads the fight page.
        assertTrue(m.matchUI.isShown() && url().endsWith("?fight=1"));
        click(m, "tv_goback");
        assertTrue(m.isFinishing());
    }
}
