package com.midevik.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.midevik.app.AppTestSupport;
import com.midevik.app.Games;
import com.midevik.app.UserManager;
import com.midevik.app.js.InnerAndroid;
import com.midevik.app.manager.GameManager;
import com.midevik.app.manager.LoginManager;
import com.midevik.app.model.MatchUserBean;
import com.midevik.app.model.UserModel;
import com.netease.nim.uikit.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GameMatchActivityTest extends AppTestSupport {
    private GameMatchActivity m;
    private WebView web;
    private UserModel ds;
    private long room;

    @Subscribe
    public void onRoom(MessageEvent e) {
        room = e.getRoomId();
    }

    private UserModel user(String mobile) throws Exception {
        UserManager.getInstance().beLogin = UserManager.getInstance().beLoginYunXin = false;
        login("1380000" + mobile);
        LoginManager.registYunXin();
        waitUntil(() -> UserManager.getInstance().beLoginYunXin);
        GameManager.refushGameList();
        waitUntil(() -> !Games.getInstance().gameModels.isEmpty());
        return UserManager.getInstance().mUserData;
    }

    private void show(Activity from) throws Exception {
        m = (GameMatchActivity) followStarted(from);
        web = (WebView) ((ViewGroup) find(m, "match_lin_wv")).getChildAt(0);
    }

    private void open(long roomId) throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        GameMatchActivity.start(chat, roomId, "1");
        show(chat);
        shadowOf(web).getWebViewClient().onPageFinished(web, url());
    }

    private static String u(UserModel u) {
        return "{userId:9,userProfile:{UserID:'" + u.id + "',AccId:'" + u.accId + "',UserName:'" + u.name + "'}}";
    }

    private void matched(String mobile, String other) throws Exception {
        ds = user(other);
        UserModel me = user(mobile);
        open(5);
        new InnerAndroid().matchUsers("{roomInfo:{ownerId:9},roomUserInfoList:[" + u(me) + "," + u(ds) + "]}");
        idle(2000);
    }

    private void result(String mine, String other) {
        new InnerAndroid().matchResult(mine, other);
        idle(0);
    }

    private void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String url() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private String text(String id) {
        return ((TextView) find(m, id)).getText().toString();
    }

    private int shown(String id) {
        return find(m, id).getVisibility();
    }

    @Test
    public void fromThePagerThePanelShowsAndThePageMatchesAnyone() throws Exception {
        UserModel me = user("7001");
        Bundle b = new Bundle();
        b.putSerializable("gameList", new ArrayList<>(Games.getInstance().gameModels.subList(0, 1)));
        Activity pager = Robolectric.buildActivity(ListGameActivity.class, new Intent().putExtra("bundle", b)).setup().get();
        click(pager, "rl_start");
        show(pager);
        assertEquals(Games.getInstance().gameModels.get(0).getFighturl(), url());
        String time = text("tv_time");
        idle(2000);
        assertNotEquals(time, text("tv_time"));
        assertTrue(visibleTexts(m).containsAll(Arrays.asList("星空跳跃", me.name, "正在匹配对手...")));
        shadowOf(web).getWebViewClient().onPageFinished(web, url());
        assertTrue(url().startsWith("javascript:startMatch(0,{") && url().contains("\"uid\":\"" + me.id));
    }

    @Test
    public void theInvitedSideReportsItsRoomAndTheInviterJoinsIt() throws Exception {
        user("7002");
        open(-1);
        EventBus.getDefault().register(this);
        new InnerAndroid().matchRoom("88");
        idle(0);
        assertEquals(88, room);
        open(88);
        assertTrue(url().startsWith("javascript:startMatch(88,"));
    }

    @Test
    public void aFullRoomShowsTheOpponentAndStartsTheGame() throws Exception {
        matched("7003", "7004");
        assertEquals(ds.name, text("tv_name_other"));
        assertEquals(GONE, shown("match_ui"));
        assertEquals("javascript:startGame(" + MatchUserBean.getString() + ")", url());
        assertEquals(ds.id, JSON.parseObject(MatchUserBean.getString()).getJSONArray("usersInfo").getJSONObject(1).getString("userId"));
    }

    @Test
    public void theResultShowsBothScoresAndTheWinner() throws Exception {
        matched("7005", "7006");
        result("12", "7");
        assertTrue(visibleTexts(m).containsAll(Arrays.asList("胜利", ds.name, "12", "7")));
        assertEquals(VISIBLE, shown("game_result_winer_minetag"));
        assertEquals(GONE, shown("game_result_winer_dstag"));
        result("5", "5");
        assertEquals("平局", text("match_game_result_tag"));
        assertEquals(GONE, shown("game_result_winer_minetag"));
    }

    @Test
    public void theResultButtons() throws Exception {
        matched("7007", "7008");
        result("1", "2");
        click(m, "match_game_play_again");
        assertEquals("javascript:playAgain()", url());
        click(m, "match_game_result_dsiconrel");
        waitUntil(() -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));
        click(m, "match_game_change_ds");
        assertEquals(VISIBLE, shown("match_ui"));
        assertTrue(url().endsWith("?fight=1"));
        click(m, "tv_goback");
        assertTrue(m.isFinishing());
    }
}
