/*
 * Each request goes out through OkHttpUtils, and a BeanCallBack parses the JSON answer into
 * BaseData; results leave as EventBus posts. The game list is also stored in the Games singleton,
 * and every GAMELIST post reads from there, so a bad or failed answer re-sends the last list
 * stored. submitComeInGame gets the play's gct from the server, and the caller is expected to pass
 * that gct to exitGame when the play ends.
 */
package com.midevik.app.manager;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.midevik.app.Games;
import com.midevik.app.http.BeanCallBack;
import com.midevik.app.model.AdModel;
import com.midevik.app.model.BaseData;
import com.midevik.app.model.EventMessage;
import com.midevik.app.model.GameModel;
import com.midevik.app.utils.ApiUrl;
import com.netease.nim.uikit.event.EventMdel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The game lists and the play statistics. Lists arrive as EventMdel events: GAMELIST, ADLIST,
 * RECENTPLAY.
 */
public class GameManager {

    /**
     * Posts GAMELIST with the cached list first, then the server's; a failure posts the list held
     * so far, so the screen stops waiting.
     */
    public static void refushGameList() {
        // With FIRST_CACHE_THEN_REQUEST the callback can fire twice, first through onCacheSuccess
        // and then through onSuccess, so subscribers may see two GAMELIST events in a row.
        OkHttpUtils.get(ApiUrl.getGameListUrl()).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new BeanCallBack<BaseData<GameModel>>() {
                    @Override
                    public void onSuccess(BaseData<GameModel> baseData, Call call, Response response) {
                        // Only status 0 with data replaces the stored list; any other answer
                        // leaves it as it was, but the post below still happens.
                        if (baseData.status == 0 && baseData.data != null) {
                            Games.getInstance().setGameModels(baseData.data);
                        }
                        post(EventMdel.Type.GAMELIST, Games.getInstance().gameModels);
                    }

                    @Override
                    public void onCacheSuccess(BaseData<GameModel> baseData, Call call) {
                        // A cached answer goes through the same path as a server answer; there is
                        // no Response for it, and onSuccess does not use one.
                        onSuccess(baseData, call, null);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        post(EventMdel.Type.GAMELIST, Games.getInstance().gameModels);
                    }
                });
    }

    /**
     * Posts ADLIST only when the answer has status 0 and data; a bad answer or a network error
     * posts nothing.
     */
    public static void refushAdGameList() {
        OkHttpUtils.get(ApiUrl.getAdGameListUrl()).execute(new BeanCallBack<BaseData<AdModel>>() {
            @Override
            public void onSuccess(BaseData<AdModel> baseData, Call call, Response response) {
                if (baseData.status == 0 && baseData.data != null) {
                    post(EventMdel.Type.ADLIST, baseData.data);
                }
            }
        });
    }

    /**
     * Posts RECENTPLAY with the user's recent games, an empty list when there are none to show.
     */
    public static void getRecentPlayGames() {
        OkHttpUtils.get(ApiUrl.getRecentPlayGamesUrl()).execute(new BeanCallBack<BaseData<GameModel>>() {
            @Override
            public void onSuccess(BaseData<GameModel> baseData, Call call, Response response) {
                boolean ok = baseData.status == 0 && baseData.data != null;
                // Subscribers always get a list, never null, so the recent-games row can be drawn
                // empty.
                post(EventMdel.Type.RECENTPLAY, ok ? baseData.data : new ArrayList<GameModel>());
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                post(EventMdel.Type.RECENTPLAY, new ArrayList<GameModel>());
            }
        });
    }

    /**
     * Reports entering a game; the server's gct for this play comes back as EventMessage COMEINGAME.
     */
    public static void submitComeInGame(String gid) {
        OkHttpUtils.get(ApiUrl.getStatisticsForComeInGame(gid)).execute(new BeanCallBack<BaseData<GameModel>>() {
            @Override
            public void onSuccess(BaseData<GameModel> baseData, Call call, Response response) {
                // Only the first entry's gct is posted; an empty or failed answer posts no
                // COMEINGAME.
                if (baseData.status == 0 && baseData.data != null && !baseData.data.isEmpty()) {
                    EventBus.getDefault().post(new EventMessage(EventMessage.MessageType.COMEINGAME, baseData.data.get(0).gct));
                }
            }
        });
    }

    /**
     * Reports leaving the play gct with its score.
     */
    public static void exitGame(String gct, int score, int re) {
        // The answer is not read, since the empty onSuccess ignores it, so the report is
        // fire-and-forget.
        OkHttpUtils.get(ApiUrl.getStatisticsForExitGame(gct, score, re)).execute(new BeanCallBack<BaseData<GameModel>>() {
            @Override
            public void onSuccess(BaseData<GameModel> baseData, Call call, Response response) {
            }
        });
    }

    /**
     * List<?> lets the same helper wrap both GameModel and AdModel lists.
     */
    private static void post(EventMdel.Type type, List<?> list) {
        EventBus.getDefault().post(new EventMdel(type, list));
    }
}
