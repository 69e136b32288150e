package com.midevik.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.midevik.app.AppTestSupport;
import com.midevik.app.Games;
import com.midevik.app.R;
import com.midevik.app.fragment.RankFragment;
import com.midevik.app.UserManager;
import com.midevik.app.js.InnerAndroid;
import com.midevik.app.manager.GameManager;
import com.midevik.app.model.GameModel;
import com.midevik.app.model.UserModel;
import com.midevik.app.utils.ApiUrl;
import com.netease.nim.uikit.api.model.session.SessionCustomization;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GamesTest extends AppTestSupport {

    private static <T extends Activity> T open(Class<T> type, String key, Serializable value, int pos) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        bundle.putInt("pos", pos);
        return Robolectric.buildActivity(type, new Intent().putExtra("bundle", bundle)).setup().get();
    }

    private static ArrayList<GameModel> games() throws Exception {
        GameManager.refushGameList();
        waitUntil(() -> Games.getInstance().gameModels.size() == 6);
        return new ArrayList<>(Games.getInstance().gameModels);
    }

    private static String next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        Bundle bundle = next.getBundleExtra("bundle");
        GameModel game = bundle == null ? null : (GameModel) bundle.getSerializable("gameData");
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + (game == null ? "" : ":" + game.getTitle());
    }

    private static String current(ListGameActivity pager) {
        return pager.gameModels.get(((VerticalViewPager) pager.findViewById(R.id.verticalviewpager)).getCurrentItem()).getTitle();
    }

    private static void turned(VerticalViewPager pager) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll(); // Robolectric draws no frames: the pager's scroll is run by hand
        pager.computeScroll();
        shadowOf(getMainLooper()).idle();
    }

    private static void refresh(View view) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view.findViewById(R.id.swipeLayout))).onRefresh();
    }

    private static RecyclerView list(MainActivity2 main) throws Exception {
        RecyclerView list = main.findViewById(R.id.rv_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 8); // the ads, six games, the footer
        return list;
    }

    private static GameActivity play(String mobile, int game) throws Exception {
        login(mobile);
        GameModel model = games().get(game);
        GameActivity activity = open(GameActivity.class, "gameData", model, 0);
        waitUntil(() -> !model.gct.isEmpty());
        return activity;
    }

    private static WebView web(GameActivity game) {
        return (WebView) ((ViewGroup) game.findViewById(R.id.ll_web)).getChildAt(0);
    }

    private static String page(GameActivity game) {
        return shadowOf(web(game)).getLastLoadedUrl();
    }

    private static String get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void gameTabShowsTheGamesThreeARowAndOpensTheTappedOne() throws Exception {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        RecyclerView list = list(main);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeLayout);
        assertFalse(swipe.isRefreshing());
        assertEquals(3, SessionCustomization.mideVikActions.size());
        list.scrollToPosition(7);
        settle(0);
        assertTrue(visibleTexts(main).contains("—我是有底线的—"));
        Games.getInstance().gameModels.clear();
        swipe.setRefreshing(true);
        refresh(main.findViewById(R.id.swipeLayout));
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(6, Games.getInstance().gameModels.size());
        list.scrollToPosition(3);
        settle(0);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("方块消除", current((ListGameActivity) followStarted(main)));
    }

    @Test
    public void adBannerTurnsAndOpensTheTappedAd() throws Exception {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        list(main);
        TextView title = main.findViewById(R.id.widget_ad_title);
        assertEquals("新游上线：星空跳跃", title.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("每日排行，挑战最高分", title.getText().toString());
        ((ViewGroup) main.findViewById(R.id.widget_ad_pager)).getChildAt(1).performClick();
        Activity ad = followStarted(main);
        assertEquals("每日排行，挑战最高分", ((TextView) ad.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shadowOf((WebView) ad.findViewById(R.id.wv_ad)).getLastLoadedUrl().endsWith("/ad/2"));
    }

    @Test
    public void oldMainScreenShowsGridAndBannerAndNoUpdateForTheSameVersion() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gridView);
        waitUntil(() -> grid.getChildCount() == 6 && ((ViewGroup) main.findViewById(R.id.ll_ad)).getChildCount() == 1);
        settle(300);
        assertNull(ShadowDialog.getLatestDialog());
        grid.getChildAt(4).performClick();
        assertEquals("五子棋", current((ListGameActivity) followStarted(main)));
    }

    @Test
    public void pagerStartsRanksGuidesSharesAndMovesOnAfterAGame() throws Exception {
        ListGameActivity pager = open(ListGameActivity.class, "gameList", games(), 0);
        View page = pager.listView.get(1);
        page.findViewById(R.id.geren_lin).performClick();
        assertEquals("LoginActivity", next(pager));
        login("13800004004");
        page.findViewById(R.id.geren_lin).performClick();
        assertEquals("GameActivity:星空跳跃", next(pager));
        page.findViewById(R.id.rl_start).performClick();
        assertEquals("GameMatchActivity:星空跳跃", next(pager));
        page.findViewById(R.id.tv_pai_hang).performClick();
        assertEquals("RankingListActivity:星空跳跃", next(pager));
        click(pager, "iv_gong_lv");
        assertEquals("StrategyActivity:星空跳跃", next(pager));
        click(pager, "iv_share");
        assertTrue(visibleTexts(pager).contains("分享到 · 星空跳跃"));
        pager.onActivityResult(55, 12345, null);
        assertEquals("水果切切乐", current(pager));
    }

    @Test
    public void pagerPadsBothEndsAndJumpsFromTheCopies() throws Exception {
        List<GameModel> games = games();
        ListGameActivity pager = open(ListGameActivity.class, "gameList", new ArrayList<>(games.subList(0, 1)), 0);
        assertEquals(1, pager.listView.size());
        pager = open(ListGameActivity.class, "gameList", games(), 5);
        VerticalViewPager vp = pager.findViewById(R.id.verticalviewpager);
        assertEquals(8, vp.getAdapter().getCount());
        assertEquals("打地鼠", current(pager));
        pager.onActivityResult(55, 12345, null);
        turned(vp);
        assertEquals(1, vp.getCurrentItem());
        vp.setCurrentItem(0);
        turned(vp);
        assertEquals(6, vp.getCurrentItem());
    }

    @Test
    public void aGameStartsWithTheUserAndItsScoreStandsInTheRankings() throws Exception {
        GameActivity game = play("13800004005", 0);
        assertTrue(page(game).endsWith("/game/1"));
        shadowOf(web(game)).getWebViewClient().onPageFinished(web(game), "");
        UserModel user = UserManager.getInstance().mUserData;
        assertTrue(page(game).startsWith("javascript:startIndividualGame({\"uid\":\"" + user.id + "\""));
        assertTrue(page(game).contains(user.headpic) && page(game).contains(user.name));
        new InnerAndroid().stopGame("50", "0");
        assertEquals("50", ((TextView) game.findViewById(R.id.tv_fen)).getText().toString());
        assertEquals(View.VISIBLE, game.findViewById(R.id.flowerview).getVisibility());
        click(game, "tv_pai_hang");
        Activity ranks = followStarted(game);
        waitUntil(() -> visibleTexts(ranks).contains("50分"));
        click(game, "rl_start");
        assertEquals("javascript:reStart()", page(game));
        click(game, "tv_change");
        assertEquals(12345, shadowOf(game).getResultCode());
    }

    @Test
    public void aLostGameOffersShareThenVideoRevivalThenEnds() throws Exception {
        GameActivity game = play("13800004006", 2);
        InnerAndroid js = new InnerAndroid();
        game.onBackPressed();
        assertTrue(visibleTexts(game).contains("确定要退出游戏吗?"));
        click(game, "dialog_hint_cancel");
        js.stopGame("20", "1");
        assertTrue(visibleTexts(game).contains("还没结束分享游戏可以复活哦~"));
        click(game, "dialog_hint_ok");
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:goBackOk()", page(game));
        assertEquals(View.GONE, game.findViewById(R.id.rl_result).getVisibility());
        js.stopGame("30", "1");
        assertTrue(visibleTexts(game).contains("还没结束观看视频可以复活哦~"));
        click(game, "dialog_hint_ok");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        js.stopGame("40", "1");
        assertEquals(View.VISIBLE, game.findViewById(R.id.rl_result).getVisibility());
        assertEquals("40", ((TextView) game.findViewById(R.id.tv_fen)).getText().toString());
        click(game, "rl_start");
        js.repent("1");
        assertTrue(visibleTexts(game).contains("分享游戏可以悔棋哦"));
    }

    @Test
    public void strategyShowsTheDecodedDescriptionAndCloses() throws Exception {
        StrategyActivity strategy = open(StrategyActivity.class, "gameData", games().get(0), 0);
        assertTrue(shadowOf((WebView) strategy.findViewById(R.id.wv_strategy)).getLastLoadDataWithBaseURL().data.contains("按住屏幕蓄力"));
        click(strategy, "tv_ok");
        assertTrue(strategy.isFinishing());
    }

    @Test
    public void rankingsShowOwnEntryAndPageElevenAtATime() throws Exception {
        for (int i = 10; i < 22; i++) {
            UserManager.getInstance().beLogin = false;
            login("138000047" + i);
            String gct = JSON.parseObject(get(ApiUrl.getStatisticsForComeInGame("4"))).getJSONArray("data").getJSONObject(0).getString("gct");
            get(ApiUrl.getStatisticsForExitGame(gct, i, 0));
        }
        login("13800004799");
        RankingListActivity ranks = open(RankingListActivity.class, "gameData", games().get(3), 0);
        for (int tab = 2; tab >= 0; tab--) {
            type(ranks, "viewPager", "" + tab);
        }
        View day = null;
        for (Fragment rank : ranks.getSupportFragmentManager().getFragments()) {
            if (rank instanceof RankFragment) {
                day = day == null ? rank.getView() : day;
                RecyclerView list = rank.getView().findViewById(R.id.rv_list);
                waitUntil(() -> list.getAdapter().getItemCount() == 12); // eleven and the loading row
                assertEquals("--", ((TextView) rank.getView().findViewById(R.id.tv_fen)).getText().toString());
            }
        }
        RecyclerView list = day.findViewById(R.id.rv_list);
        list.scrollToPosition(11);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(visibleTexts(ranks).contains("没有更多数据了"));
        refresh(day);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void flowersFallAndAppBarPageShows() throws Exception {
        AnimActivity anim = Robolectric.buildActivity(AnimActivity.class).setup().get();
        settle(3300);
        anim.myTimer.cancel();
        assertTrue(visibleTexts(Robolectric.buildActivity(AppBarTestActivity.class).setup().get()).contains("标题栏测试页"));
    }
}
