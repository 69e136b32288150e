/*
 * Robolectric tests of the game screens: the game tab and the old main screen, the vertical game
 * pager, the game web view driven through its JavaScript bridge, the guide, the paged rankings and
 * the flower animation. build refreshes the game list, waits until six games are loaded and passes
 * a copy of the list plus one chosen game in a "bundle" extra, and open returns that set-up
 * activity. The other helpers read the next started screen, read the pager's current game by
 * reflection, and settle the pager by advancing the main looper. score calls the test server
 * directly with OkHttp so that the rankings have data.
 */
package com.midevik.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.*;
import android.view.*;
import android.webkit.WebView;

import com.midevik.app.*;
import com.midevik.app.constant.Constant;
import com.midevik.app.js.InnerAndroid;
import com.midevik.app.manager.GameManager;
import com.midevik.app.model.*;
import com.midevik.app.utils.ApiUrl;
import com.netease.nim.uikit.api.model.session.SessionCustomization;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import okhttp3.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import static android.os.Looper.getMainLooper;
import static com.midevik.app.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GamesTest extends AppTestSupport {

    /**
     * Returns the activity from build, which is already created, started and resumed.
     */
    private static <T extends Activity> T open(Class<T> type, int game) throws Exception {
        return build(type, game).get();
    }

    /**
     * The refresh answers later, so the test waits for all six games before copying them. The copy
     * is an ArrayList because putSerializable needs a Serializable value, and game indexes that
     * copy, so it must be 0 to 5.
     */
    private static <T extends Activity> ActivityController<T> build(Class<T> type, int game) throws Exception {
        GameManager.refushGameList();
        waitUntil(() -> Games.getInstance().gameModels.size() == 6);
        ArrayList<GameModel> games = new ArrayList<>(Games.getInstance().gameModels);
        Bundle bundle = new Bundle();
        bundle.putSerializable("gameList", games);
        bundle.putSerializable("gameData", games.get(game));
        return Robolectric.buildActivity(type, new Intent().putExtra("bundle", bundle)).setup();
    }

    /**
     * Pops the newest started intent and names it by its short class name minus the ten characters
     * of ".activity.", followed by the title of the game in its bundle, if there is one. A
     * GameActivity start for game 0 gives "GameActivity星空跳跃", and a screen started without a
     * bundle gives only its class name.
     */
    private static String next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        Bundle bundle = next.getBundleExtra("bundle");
        return next.getComponent().getShortClassName().substring(10) + (bundle == null ? "" : ((GameModel) bundle.getSerializable("gameData")).getTitle());
    }

    /**
     * Reads the title of the game that a started screen holds in its mGameModel field, using
     * reflection.
     */
    private static String current(Activity pager) {
        return ReflectionHelpers.<GameModel>getField(pager, "mGameModel").getTitle();
    }

    /**
     * One second of looper time runs the pager's posted smooth-scroll steps. The scroller is then
     * stepped by hand twice to finish, and idle(0) runs whatever the end of the scroll has posted.
     * Returns the page the pager rests on.
     */
    private static int settled(VerticalViewPager pager) {
        idle(1000);
        pager.computeScroll(); // no frames are drawn here
        pager.computeScroll();
        idle(0);
        return pager.getCurrentItem();
    }

    /** A cancelled timer takes no new task. */
    private static void assertRefuses(Timer timer) {
        // Timer.schedule throws IllegalStateException once a timer is cancelled, so this throw
        // shows that the screen cancelled its timer.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 1));
    }

    /**
     * Runs the main-looper tasks that fall due within ms of fake time; idle(0) runs only the tasks
     * already due.
     */
    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Matches whole visible strings only, and fails with the missing text as the message.
     */
    private static void seen(Activity screen, String text) {
        assertTrue(text, visibleTexts(screen).contains(text));
    }

    /**
     * Finds the game's WebView as the first child of the ll_web container.
     */
    private static WebView web(Activity game) {
        return (WebView) ((ViewGroup) game.findViewById(ll_web)).getChildAt(0);
    }

    /**
     * A blocking GET that returns the response body as a string.
     */
    private static String get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** The logged-in user enters game 4 and leaves it with this score. */
    private static void score(int score) throws Exception {
        // The regex replaces the whole one-line entry answer with its gct value, and the exit call
        // sends that value with the score and a 0. If the body has no gct, the whole body is sent
        // unchanged.
        String entry = get(ApiUrl.getStatisticsForComeInGame("4"));
        get(ApiUrl.getStatisticsForExitGame(entry.replaceAll(".*\"gct\":\"(\\w+)\".*", "$1"), score, 0));
    }

    @Test
    public void gameTabShowsGamesAndAds() throws Exception {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        RecyclerView list = main.findViewById(rv_list);
        // Waits because the adapter is filled from server answers after setup.
        waitUntil(() -> list.getAdapter().getItemCount() == 8); // ads, 6 games, footer
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Setting up the main screen leaves three custom chat actions registered.
        assertEquals(3, SessionCustomization.mideVikActions.size());
        seen(main, "新游上线：星空跳跃");
        // After 1.5 s of fake time the ad pager has moved on to the second ad.
        idle(1500);
        seen(main, "每日排行，挑战最高分");
        ((ViewGroup) main.findViewById(widget_ad_pager)).getChildAt(1).performClick();
        // Clicking the second ad page opens the ad screen, and its web view loads ad 2.
        Activity ad = followStarted(main);
        seen(ad, "每日排行，挑战最高分");
        assertTrue(shadowOf((WebView) ad.findViewById(wv_ad)).getLastLoadedUrl().endsWith("/ad/2"));
        // Adapter position 3 is the third game, because position 0 holds the ads.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("方块消除", current(followStarted(main)));
    }

    @Test
    public void oldMainScreenShowsGames() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup grid = main.findViewById(gridView);
        // Both the grid and the ad row are filled after setup, so the test waits for six cells and
        // one ad view.
        waitUntil(() -> grid.getChildCount() == 6 && ((ViewGroup) main.findViewById(ll_ad)).getChildCount() == 1);
        grid.getChildAt(4).performClick();
        assertEquals("五子棋", current(followStarted(main)));
    }

    @Test
    public void pagerOpensScreensAndWraps() throws Exception {
        ListGameActivity pager = open(ListGameActivity.class, 0);
        // Page 1 holds the chosen game. Setting page 0 later lands on page 6, which shows that the
        // ends of the pager wrap around.
        View page = pager.listView.get(1);
        page.findViewById(geren_lin).performClick();
        // While no one is logged in, the personal button opens the login screen instead.
        assertEquals("LoginActivity", next(pager));
        login("13800004004");
        String started = "";
        // Each button is clicked in turn, and the game title is replaced by a space in each name,
        // so the joined string lists the four screens in click order.
        for (View button : new View[]{page.findViewById(geren_lin), page.findViewById(rl_start),
                page.findViewById(tv_pai_hang), pager.findViewById(iv_gong_lv)}) {
            button.performClick();
            // Lets a start that the click posted run before the intent is read.
            idle(0);
            started += next(pager).replace("星空跳跃", " ");
        }
        assertEquals("GameActivity GameMatchActivity RankingListActivity StrategyActivity ", started);
        click(pager, "iv_share");
        // The share dialog names the game shown on the current page.
        seen(pager, "分享到 · 星空跳跃");
        VerticalViewPager view = pager.findViewById(verticalviewpager);
        view.setCurrentItem(0);
        assertEquals(6, settled(view));
        // A result with code 12345, which the game screen sets when tv_change is clicked, brings
        // the pager back to page 1.
        pager.onActivityResult(55, 12345, null);
        assertEquals(1, settled(view));
    }

    @Test
    public void personalRankingOpensTheGamesRankings() throws Exception {
        ListGameActivity pager = open(ListGameActivity.class, 0);
        View ranking = pager.listView.get(1).findViewById(tv_ge_pai_hang);
        ranking.performClick();
        // A logged-out click goes to login; after login, the same view opens the rankings for the
        // pager's game.
        assertEquals("LoginActivity", next(pager));
        login("13800004006");
        ranking.performClick();
        assertEquals("RankingListActivity星空跳跃", next(pager));
    }

    @Test
    public void gamePlaysRevivesAndRanks() throws Exception {
        login("13800004005");
        ActivityController<GameActivity> controller = build(GameActivity.class, 0);
        GameActivity game = controller.get();
        // Waits until game 0's gct has been filled in before checking what the web view loaded.
        waitUntil(() -> !Games.getInstance().gameModels.get(0).gct.isEmpty());
        assertTrue(shadowOf(web(game)).getLastLoadedUrl().endsWith("/game/1"));
        // Firing onPageFinished by hand makes the screen push user data into the page. The next
        // URL carries the user's id, gid 6, the avatar and the name.
        shadowOf(web(game)).getWebViewClient().onPageFinished(web(game), "");
        UserModel me = UserManager.getInstance().mUserData;
        assertTrue(shadowOf(web(game)).getLastLoadedUrl().contains(me.id + "\",\"gid\":\"6\",\"uIcon\":\"" + me.headpic + "\",\"uName\":\"" + me.name));
        // Back asks for confirmation, and cancel keeps the game running.
        game.onBackPressed();
        seen(game, "确定要退出游戏吗?");
        click(game, "dialog_hint_cancel");
        // Calls that would come from the game page are made on the bridge directly.
        InnerAndroid js = new InnerAndroid();
        // Ending with score 20 and goBack "1" offers revival by sharing. Ok opens the share list,
        // and picking item 0 makes the screen call goBackOk in the page.
        js.stopGame("20", "1");
        seen(game, "还没结束分享游戏可以复活哦~");
        click(game, "dialog_hint_ok");
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle(0);
        assertEquals("javascript:goBackOk()", shadowOf(web(game)).getLastLoadedUrl());
        // The next revival offer is by video; 6 s of fake time lets that ad play to its end.
        js.stopGame("30", "1");
        seen(game, "还没结束观看视频可以复活哦~");
        click(game, "dialog_hint_ok");
        idle(6000);
        js.repent("2"); // a second video: a new ad has loaded since the first was shown
        click(game, "dialog_hint_ok");
        // The video countdown shows 5 seconds left.
        seen(game, "广告视频播放中 5 秒");
        idle(6000);
        js.stopGame("40", "1");
        seen(game, "40");
        // Restarts the game; ending with goBack "0" shows the result with the score of 50 and the
        // flower view.
        click(game, "rl_start");
        js.stopGame("50", "0");
        seen(game, "50");
        assertTrue(game.findViewById(flowerview).isShown());
        // the rankings load once: the best score has reached the server before they open
        waitUntil(() -> get(Constant.BaseUrl + "charts.aspx?o=pd&gid=1&token=" + me.token).contains("\"score\":\"50\""));
        click(game, "tv_pai_hang");
        Activity ranks = followStarted(game);
        // The rankings screen loads once, so it must show the 50 that the server already holds.
        waitUntil(() -> visibleTexts(ranks).contains("50分"));
        click(game, "rl_start");
        js.stopGame("60", null); // no goBack: no revival, the result shows
        assertTrue(game.findViewById(rl_result).isShown());
        // tv_change sets result code 12345, which the pager test feeds back to the pager.
        click(game, "tv_change");
        assertEquals(12345, shadowOf(game).getResultCode());
        Timer flowers = game.myTimer; // 60 is a new record
        // Destroying the screen cancels the flower timer, and assertRefuses checks that.
        controller.destroy();
        assertRefuses(flowers);
    }

    @Test
    public void strategyShowsGuide() throws Exception {
        Activity guide = open(StrategyActivity.class, 0);
        // The guide is loaded as HTML data with a base URL, not from a URL.
        assertTrue(shadowOf((WebView) guide.findViewById(wv_strategy)).getLastLoadDataWithBaseURL().data.contains("按住屏幕蓄力"));
        click(guide, "tv_ok");
        assertTrue(guide.isFinishing());
    }

    @Test
    public void rankingsPageByEleven() throws Exception {
        // Twelve users, 13800004710 to 13800004721, each post their own number as a score.
        for (int i = 10; i < 22; i++) {
            login("138000047" + i);
            score(i);
        }
        login("13800004799");
        // The viewing user has posted no score, and the rankings are opened for the fourth listed
        // game.
        RankingListActivity ranks = open(RankingListActivity.class, 3);
        // Typing into a pager selects that page index.
        type(ranks, "viewPager", "2");
        waitUntil(() -> Collections.frequency(visibleTexts(ranks), "21分") == 3);
        // The viewer has no score of their own, and "--" is shown.
        seen(ranks, "--");
        View day = ((ViewGroup) ranks.findViewById(viewPager)).getChildAt(0);
        RecyclerView list = day.findViewById(rv_list);
        // Scrolling near the end asks for the next page. The loop repeats until there are 13 rows:
        // page 1's 11 scores, page 2's one score and a footer.
        waitUntil(() -> {
            list.scrollToPosition(11);
            idle(100);
            return list.getAdapter().getItemCount() == 13;
        });
        list.scrollToPosition(12);
        idle(100);
        seen(ranks, "没有更多数据了");
        score(99); // sent after the first load: only a reload of page 1 shows it
        list.scrollToPosition(0); // at the end, binding page 1's last rows would ask for page 2 again
        idle(100);
        // Calls the swipe layout's refresh listener directly, as a pull-down gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(day.findViewById(swipeLayout), "mListener").onRefresh();
        waitUntil(() -> visibleTexts(ranks).contains("99分"));
        // Only page 1 is reloaded, so its 11 rows plus the footer make 12.
        assertEquals(12, list.getAdapter().getItemCount());
        // a page whose view is destroyed while the fragment stays: its answer touches no view
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(day.findViewById(swipeLayout), "mListener").onRefresh();
        // Detaches the fragment while the refresh answer is still pending; settle lets the answer
        // arrive, and the test passes if nothing throws.
        ranks.getSupportFragmentManager().beginTransaction().detach(ranks.getSupportFragmentManager().getFragments().get(0)).commitNow();
        settle(1000);
    }

    @Test
    public void flowersAndAppBarShow() throws Exception {
        ActivityController<AnimActivity> anim = Robolectric.buildActivity(AnimActivity.class).setup();
        // Runs the animation for 3.3 s of fake time before reading its timer.
        settle(3300);
        Timer flowers = anim.get().myTimer;
        anim.destroy();
        assertRefuses(flowers);
        // Only checks that the app bar screen sets up without throwing.
        Robolectric.buildActivity(AppBarTestActivity.class).setup();
    }
}
