package com.midevik.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.midevik.app.*;
import com.midevik.app.js.InnerAndroid;
import com.midevik.app.manager.GameManager;
import com.midevik.app.model.*;
import com.midevik.app.utils.ApiUrl;
import com.netease.nim.uikit.api.model.session.SessionCustomization;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import okhttp3.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static com.midevik.app.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GamesTest extends AppTestSupport {

    private static <T extends Activity> T open(Class<T> type, int game, int pos) throws Exception {
        GameManager.refushGameList();
        waitUntil(() -> Games.getInstance().gameModels.size() == 6);
        ArrayList<GameModel> games = new ArrayList<>(Games.getInstance().gameModels);
        Bundle bundle = new Bundle();
        bundle.putSerializable("gameList", games);
        bundle.putSerializable("gameData", games.get(game));
        bundle.putInt("pos", pos);
        return Robolectric.buildActivity(type, new Intent().putExtra("bundle", bundle)).setup().get();
    }

    private static String next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        Bundle bundle = next.getBundleExtra("bundle");
        return next.getComponent().getShortClassName().substring(10) + (bundle == null ? "" : ((GameModel) bundle.getSerializable("gameData")).getTitle());
    }

    private static String current(Activity pager) {
        return ((ListGameActivity) pager).gameModels.get(((VerticalViewPager) pager.findViewById(verticalviewpager)).getCurrentItem()).getTitle();
    }

    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void seen(Activity activity, String text) {
        assertTrue(text, visibleTexts(activity).contains(text));
    }

    private static void refresh(View view) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view.findViewById(swipeLayout))).onRefresh();
    }

    private static MainActivity2 main() throws Exception {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        waitUntil(() -> ((RecyclerView) main.findViewById(rv_list)).getAdapter().getItemCount() == 8);
        return main;
    }

    private static GameActivity play(String mobile, int game) throws Exception {
        login(mobile);
        GameActivity activity = open(GameActivity.class, game, 0);
        waitUntil(() -> !Games.getInstance().gameModels.get(game).gct.isEmpty());
        return activity;
    }

    private static WebView web(Activity game) {
        return (WebView) ((ViewGroup) game.findViewById(ll_web)).getChildAt(0);
    }

    private static String get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void gameTabListsGamesAndOpensOne() throws Exception {
        MainActivity2 main = main();
        RecyclerView list = main.findViewById(rv_list);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(3, SessionCustomization.mideVikActions.size());
        list.scrollToPosition(7);
        idle(100);
        seen(main, "—我是有底线的—");
        Games.getInstance().gameModels.clear();
        refresh(main.findViewById(swipeLayout));
        waitUntil(() -> Games.getInstance().gameModels.size() == 6);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("方块消除", current(followStarted(main)));
    }

    @Test
    public void adBannerTurnsAndOpensAnAd() throws Exception {
        MainActivity2 main = main();
        seen(main, "新游上线：星空跳跃");
        idle(1500);
        ((ViewGroup) main.findViewById(widget_ad_pager)).getChildAt(1).performClick();
        Activity ad = followStarted(main);
        assertEquals("每日排行，挑战最高分", text(ad, tv_title));
        assertTrue(shadowOf((WebView) ad.findViewById(wv_ad)).getLastLoadedUrl().endsWith("/ad/2"));
    }

    @Test
    public void oldMainScreenShowsGridAndBanner() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup grid = main.findViewById(gridView);
        waitUntil(() -> grid.getChildCount() == 6 && ((ViewGroup) main.findViewById(ll_ad)).getChildCount() == 1);
        settle(300);
        assertNull(ShadowDialog.getLatestDialog()); // the server's version is this one
        grid.getChildAt(4).performClick();
        assertEquals("五子棋", current(followStarted(main)));
    }

    @Test
    public void pagerOpensTheGamesScreens() throws Exception {
        ListGameActivity pager = open(ListGameActivity.class, 0, 0);
        View page = pager.listView.get(1);
        page.findViewById(geren_lin).performClick();
        assertEquals("LoginActivity", next(pager));
        login("13800004004");
        String started = "";
        for (View button : new View[]{page.findViewById(geren_lin), page.findViewById(rl_start),
                page.findViewById(tv_pai_hang), pager.findViewById(iv_gong_lv)}) {
            button.performClick();
            idle(0);
            started += next(pager).replace("星空跳跃", " ");
        }
        assertEquals("GameActivity GameMatchActivity RankingListActivity StrategyActivity ", started);
        click(pager, "iv_share");
        seen(pager, "分享到 · 星空跳跃");
    }

    @Test
    public void pagerWrapsAtBothEnds() throws Exception {
        ListGameActivity pager = open(ListGameActivity.class, 0, 5);
        VerticalViewPager view = pager.findViewById(verticalviewpager);
        assertEquals("打地鼠", current(pager));
        for (int item : new int[]{1, 6}) {
            if (item == 1) {
                pager.onActivityResult(55, 12345, null);
            } else {
                view.setCurrentItem(0);
            }
            idle(1000);
            view.computeScroll(); // Robolectric draws no frames: the pager's scroll is run by hand
            view.computeScroll();
            idle(0);
            assertEquals(item, view.getCurrentItem());
        }
    }

    @Test
    public void gameStartsWithTheUserAndRanksItsScore() throws Exception {
        GameActivity game = play("13800004005", 0);
        assertTrue(shadowOf(web(game)).getLastLoadedUrl().endsWith("/game/1"));
        shadowOf(web(game)).getWebViewClient().onPageFinished(web(game), "");
        UserModel user = UserManager.getInstance().mUserData;
        assertEquals("javascript:startIndividualGame({\"uid\":\"" + user.id + "\",\"gid\":\"6\",\"uIcon\":\""
                + user.headpic + "\",\"uName\":\"" + user.name + "\"})", shadowOf(web(game)).getLastLoadedUrl());
        new InnerAndroid().stopGame("50", "0");
        assertEquals("50", text(game, tv_fen));
        assertEquals(View.VISIBLE, game.findViewById(flowerview).getVisibility());
        click(game, "tv_pai_hang");
        Activity ranks = followStarted(game);
        waitUntil(() -> visibleTexts(ranks).contains("50分"));
        click(game, "rl_start");
        click(game, "tv_change");
        assertEquals(12345, shadowOf(game).getResultCode());
    }

    @Test
    public void lostGameRevivesByShareThenVideo() throws Exception {
        GameActivity game = play("13800004006", 2);
        InnerAndroid js = new InnerAndroid();
        game.onBackPressed();
        seen(game, "确定要退出游戏吗?");
        click(game, "dialog_hint_cancel");
        js.stopGame("20", "1");
        seen(game, "还没结束分享游戏可以复活哦~");
        click(game, "dialog_hint_ok");
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle(0);
        assertEquals("javascript:goBackOk()", shadowOf(web(game)).getLastLoadedUrl());
        js.stopGame("30", "1");
        seen(game, "还没结束观看视频可以复活哦~");
        click(game, "dialog_hint_ok");
        idle(6000);
        js.stopGame("40", "1");
        assertEquals("40", text(game, tv_fen));
        click(game, "rl_start");
        js.repent("1");
        seen(game, "分享游戏可以悔棋哦");
    }

    @Test
    public void strategyShowsTheGuide() throws Exception {
        StrategyActivity strategy = open(StrategyActivity.class, 0, 0);
        assertTrue(shadowOf((WebView) strategy.findViewById(wv_strategy)).getLastLoadDataWithBaseURL().data.contains("按住屏幕蓄力"));
        click(strategy, "tv_ok");
        assertTrue(strategy.isFinishing());
    }

    @Test
    public void rankingsPageElevenAtATime() throws Exception {
        for (int i = 10; i < 22; i++) {
            UserManager.getInstance().beLogin = false;
            login("138000047" + i);
            String gct = get(ApiUrl.getStatisticsForComeInGame("4")).replaceAll(".*\"gct\":\"(\\w+)\".*", "$1");
            get(ApiUrl.getStatisticsForExitGame(gct, i, 0));
        }
        login("13800004799");
        RankingListActivity ranks = open(RankingListActivity.class, 3, 0);
        type(ranks, "viewPager", "2");
        ViewGroup tabs = ranks.findViewById(viewPager);
        for (int tab = 2; tab >= 0; tab--) {
            RecyclerView list = tabs.getChildAt(tab).findViewById(rv_list);
            waitUntil(() -> list.getAdapter().getItemCount() == 12); // eleven and the loading row
        }
        seen(ranks, "--");
        RecyclerView list = tabs.getChildAt(0).findViewById(rv_list);
        list.scrollToPosition(11);
        idle(100);
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        idle(100);
        seen(ranks, "没有更多数据了");
        refresh(tabs.getChildAt(0));
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void flowersFallAndAppBarShows() throws Exception {
        AnimActivity anim = Robolectric.buildActivity(AnimActivity.class).setup().get();
        settle(3300);
        anim.myTimer.cancel();
        seen(Robolectric.buildActivity(AppBarTestActivity.class).setup().get(), "标题栏测试页");
    }
}
