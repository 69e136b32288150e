/*
 * Hosts an HTML game in a cache-backed WebView that fills the screen, and runs what happens at the
 * end of each round: revive or undo offers, a result panel, score submission and a record
 * animation. The game model arrives serialized in the launching intent. The page is loaded, then
 * started by injecting a script with the user's id, icon and name. Undo, game-over and entry
 * events arrive on the main thread through EventBus. They drive a small state machine over
 * resultCount, isGoBack and loadAdSuccess: share to revive first, then a rewarded video or a free
 * revive, then the result panel. A revive hides the panel and calls goBackOk() in the page, while
 * newRecord shows the panel, updates the best scores and, on an all-time record, runs a
 * timer-driven flower animation that reGameView and onDestroy stop.
 */
package com.midevik.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.midevik.app.constant.Constant;
import com.midevik.app.R;
import com.midevik.app.UserManager;
import com.midevik.app.http.BeanCallBack;
import com.midevik.app.js.InnerAndroid;
import com.midevik.app.js.InnerJS;
import com.midevik.app.manager.GameManager;
import com.midevik.app.model.BaseData;
import com.midevik.app.model.EventMessage;
import com.midevik.app.model.GameModel;
import com.midevik.app.model.RankingModel;
import com.midevik.app.model.UserModel;
import com.midevik.app.utils.CLog;
import com.midevik.app.utils.TToast;
import com.midevik.app.utils.U;
import com.midevik.app.view.FlowerView;
import com.midevik.app.widget.roundImage.RoundedImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;
import java.net.URLEncoder;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;
import ren.yale.android.cachewebviewlib.utils.NetworkUtils;

/**
 * Implements the Google Mobile Ads rewarded-video listener itself, while the second rewarded-video
 * SDK (TT) is handled through anonymous listeners created in loadAd.
 */
public class GameActivity extends BaseActivity implements RewardedVideoAdListener {

    private static final String APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String APP_CACAHE_DIRNAME = "game";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.ll_web)
    LinearLayout llWeb;
    /**
     * Game being played, read in onCreate. Its gct is cleared there, later filled from the
     * COMEINGAME event, and then passed to exitGame by submitGo.
     */
    private GameModel mGameModel;
    /**
     * Created in code rather than in the layout and added to llWeb; onDestroy sets it to null
     * after destroy().
     */
    private CacheWebView webView;
    private RewardedVideoAd rewardedVideoAd;
    private static final String AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    /**
     * Most recently shown offer or confirm dialog. Each showGoBackDialog call replaces it, and
     * newRecord dismisses it before showing results.
     */
    private AlertDialog dialogGoBack;
    /**
     * Set true by the first undo request and not reset anywhere in this class. While it is true,
     * closing a share board, an ad or an offer dialog no longer opens the result panel.
     */
    private boolean isGoBack = false;
    @BindView(R.id.iv_gong_lv)
    ImageView ivGongLv;

    @BindView(R.id.ll_no_net)
    LinearLayout llNoNet;
    private boolean isError;
    private boolean isSuccess;
    /**
     * True once a TT rewarded video is loaded. It chooses between the watch-video offer (tag 2)
     * and the free offer (tag 3), and is cleared when that ad is shown or when the Google ad fails
     * to load.
     */
    private boolean loadAdSuccess = false;
    /**
     * Set when a share starts and cleared by every share callback and by reGameView; onResume uses
     * it to catch a return from a share that reported nothing.
     */
    private boolean isShareStart = false;
    @BindView(R.id.rl_result)
    RelativeLayout rlResult;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Limits the "downloading" toast to one per active download; onIdle re-arms it.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Set when a TT video plays to the end so that the following onAdClose does not open the
     * result panel; onAdClose clears it again.
     */
    private boolean lookAdFinish = false;
    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // The launcher must pass a Bundle extra named "bundle" holding a serializable GameModel
        // under "gameData". If either is missing, this line throws a NullPointerException.
        mGameModel = (GameModel) getIntent().getBundleExtra("bundle").getSerializable("gameData");
        // Clears gct so that only the value delivered by this visit's COMEINGAME event reaches
        // exitGame.
        mGameModel.gct = "";
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        webView = new CacheWebView(this);
        webView.setBackgroundColor(getResources().getColor(R.color.color_bleak));
        webView.setLayoutParams(params);
        llWeb.addView(webView);
        // Configures the WebView and starts loading the game page. The entry report and the two
        // score fetches that follow run without waiting for the page.
        initSettings();
        //提交进入
        submitCome();
        //获取我的记录
        getMyScoreRecord();
        U.loadHeadPic(this, UserManager.getInstance().mUserData.headpic, ivIcon);
        // Registers this activity for the Google rewarded-video callbacks below; one of them also
        // clears the shared loadAdSuccess flag.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);

        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(getApplicationContext());
        mTTAdNative = ttAdManager.createAdNative(getApplicationContext());

        // Preloads a TT rewarded video so that a watch-video offer can be made at the first game
        // over.
        loadAd("YOUR_CODE_ID", 1);
    }

    /**
     * Requests a TT rewarded video for the given code id. Only a successful load stores the ad,
     * sets loadAdSuccess and attaches the close, completion and download listeners. Errors are
     * ignored, which leaves loadAdSuccess as it was.
     */
    private void loadAd(String codeId, int orientation) {
        //创建广告位参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //期望视频的播放方向
                .build();
        //请求广告，调用激励视频广告异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            //视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
            }

            //视频广告素材加载到，如title,视频url等，不包括视频文件。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                loadAdSuccess = true;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        // Closing after a finished video, or during an undo, leaves the game
                        // running; any other close ends the round. Example: the user skips a
                        // revive video halfway, so lookAdFinish and isGoBack are both false and
                        // newRecord(gameScore) shows the results.
                        if (isGoBack || lookAdFinish) {
                        } else {
                            newRecord(gameScore);
                        }
                        lookAdFinish = false;
                    }

                    @Override
                    public void onVideoComplete() {
                        // Marks completion before onAdClose runs, so the close keeps the game
                        // going. resultCount 2 means no further revive is offered this round, and
                        // goBackOk() resumes the page.
                        lookAdFinish = true;
                        resultCount = 2;
                        reGameView();
                        webView.loadUrl("javascript:goBackOk()");

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(GameActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(GameActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(GameActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(GameActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(GameActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

    /**
     * Best all-time and best today scores for this game. getMyScoreRecord seeds them and newRecord
     * raises them; 0 means no record is known.
     */
    int scoreMore = 0;
    int scoreMoreToday = 0;

    /**
     * Fetches the user's top entry in two charts for this game, one row per page: o=pa for all
     * time and o=pd for today. With FIRST_CACHE_THEN_REQUEST the cached body is applied first
     * through onCacheSuccess, and the network body then overwrites it.
     */
    private void getMyScoreRecord() {
        String url = Constant.BaseUrl + "charts.aspx?o=pa&gid=" + mGameModel.getGid() + "&token=" + UserManager.getInstance().mUserData.token + "&p=1&ps=1";
        OkHttpUtils.get(url)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new BeanCallBack<BaseData<RankingModel>>() {

                    @Override
                    public void onSuccess(BaseData<RankingModel> baseData, Call call, Response response) {
                        if (baseData.status == 0) {
                            if (baseData.data.size() != 0) {
                                RankingModel rankingModel = baseData.data.get(0);
                                // An empty list leaves the previous value in place; a non-numeric
                                // score string throws NumberFormatException.
                                scoreMore = Integer.parseInt(rankingModel.score);
                            }
                        }
                    }

                    @Override
                    public void onCacheSuccess(BaseData<RankingModel> baseData, Call call) {
                        super.onCacheSuccess(baseData, call);
                        // Reuses onSuccess for cached data. The response is null here, and
                        // onSuccess does not read it.
                        onSuccess(baseData, call, null);
                    }
                });
        String urlToday = Constant.BaseUrl + "charts.aspx?o=pd&gid=" + mGameModel.getGid() + "&token=" + UserManager.getInstance().mUserData.token + "&p=1&ps=1";
        OkHttpUtils.get(urlToday)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new BeanCallBack<BaseData<RankingModel>>() {

                    @Override
                    public void onSuccess(BaseData<RankingModel> baseData, Call call, Response response) {
                        if (baseData.status == 0) {
                            if (baseData.data.size() != 0) {
                                // Also keeps today's entry in rankingModel so that the restart
                                // button can compare a raised today score against the server
                                // value.
                                rankingModel = baseData.data.get(0);
                                scoreMoreToday = Integer.parseInt(rankingModel.score);
                            }
                        }
                    }

                    @Override
                    public void onCacheSuccess(BaseData<RankingModel> baseData, Call call) {
                        super.onCacheSuccess(baseData, call);
                        onSuccess(baseData, call, null);
                    }
                });
    }

    /**
     * Reports entering this game. It runs at creation, and again on restart when today's best has
     * risen above the fetched entry.
     */
    private void submitCome() {
        GameManager.submitComeInGame(mGameModel.getGid());
    }

    /**
     * Reports the exit with today's best as the score; skipped while no today score is known (0).
     */
    private void submitGo() {
        if (scoreMoreToday != 0) {
            GameManager.exitGame(mGameModel.gct, scoreMoreToday, 0);
        }
    }


    /**
     * Enables JavaScript and DOM storage for the game, and supports page zoom while hiding both
     * kinds of zoom control. The cache mode is chosen once, from connectivity at this moment:
     * online loads skip the cache, offline loads fall back to cached pages.
     */
    private void initSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // File access stays enabled for the view, but scripts in file: pages may not read other
        // files or other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Third-party cookies can only be configured on API 21 and up, hence the version
            // check.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        if (NetworkUtils.isConnected(webView.getContext())) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 有网，不使用缓存
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // 没网，则从本地获取，即离线加载
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上允许加载http和https混合的页面
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Storage paths are set here, before setData starts the first load.
        setCachePath();
        setData();
    }

    /**
     * Makes sure an "appcache_name" directory exists under the app cache directory, points the
     * WebView database storage at it and turns the application cache on.
     */
    private void setCachePath() {
        File cacheFile = new File(webView.getContext().getCacheDir(), "appcache_name");
        String path = cacheFile.getAbsolutePath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(path);
    }

    /**
     * Exposes an InnerAndroid object to page scripts under the name inJs, then loads the game URL.
     * The client set afterwards shows a progress dialog while a page loads and starts the game
     * when it finishes.
     */
    private void setData() {
        webView.addJavascriptInterface(new InnerAndroid(), "inJs");
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(mGameModel.getUrl());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                CLog.e("开始加载了");
                CLog.e("url==" + url);
                showProgressDialog("正在加载");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgressDialog();
                llNoNet.setVisibility(View.GONE);
                // The start script is sent again after every finished page load, so the user data
                // is injected each time the page reloads.
                startGame();
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                isError = true;
                isSuccess = false;
            }
        });
    }

    /**
     * Builds a JSON object string by hand and hands it to the start script from InnerJS. The icon
     * and name go through JSON.toJSONString, so quotes in them are escaped; uid and gid are
     * inserted raw between literal quotes. Example: id 42, name Tom →
     * {"uid":"42","gid":"6","uIcon":"…","uName":"Tom"}.
     */
    private void startGame() {
        //启动游戏代码
        UserModel userModel = UserManager.getInstance().mUserData;
        String uid = userModel.id;
        String gid = "6";
        String uIcon = userModel.headpic;
        if (TextUtils.isEmpty(uIcon)) {
            // An empty head picture falls back to a fixed default image, so uIcon is never empty
            // in the script.
            uIcon = "http://static.example/pub/default/default.png";
        }
        String uName = userModel.name;
        String strObj = "{\"uid\":\"" + uid + "\",\"gid\":\"" + gid + "\",\"uIcon\":" + JSON.toJSONString(uIcon) + ",\"uName\":" + JSON.toJSONString(uName) + "}";
        webView.loadUrl(InnerJS.getStartIndividualGameJS(strObj));
    }
    private void loadRewardedVideoAd() {
        if (!rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.loadAd(AD_UNIT_ID, new AdRequest.Builder().build());
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {


    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Closing the Google rewarded video ends the round with the result panel unless an undo is in
     * progress.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (isGoBack) {
        } else {
            newRecord(gameScore);
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Also clears the flag that the TT path sets, so the next offer falls back to the free
        // revive or free undo.
        Log.e("lt----", "errror==========" + errorCode);
        loadAdSuccess = false;
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Gives the same reward as TT completion: resultCount 2 stops further revive offers, the
        // panel is hidden and the page resumes through goBackOk().
        resultCount = 2;
        reGameView();
        webView.loadUrl("javascript:goBackOk()");
    }

    /**
     * Runs on the main thread because each branch touches views or the WebView. REPENT carries the
     * undo type, STOPGAME the game-over JSON, and COMEINGAME the gct that exitGame later receives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        switch (eventMessage.getMessageType()) {
            case REPENT:
                repent(eventMessage.getMessage());
                break;
            case STOPGAME:
                stopGame(eventMessage.getMessage());
                break;
            case COMEINGAME:
                mGameModel.gct = eventMessage.getMessage();
                break;
        }
    }

    /**
     * Revives used this round: 0 for none, 1 after a successful share, 2 after a video or free
     * revive. stopGame uses it to pick the next offer, and restart resets it.
     */
    int resultCount = 0;

    //悔棋
    private void repent(String msg) {
        // Marks that an undo is in progress, which stops later dismissals from ending the round.
        // Message "1" offers an undo for a share; "2" offers it for a video if one is loaded, or
        // else for free; any other value shows nothing.
        isGoBack = true;


        if (TextUtils.equals(msg, "1")) {
            showGoBackDialog("分享游戏可以悔棋哦", "放弃", "立即分享", 1);
        }
        if (TextUtils.equals(msg, "2")) {
            if (loadAdSuccess) {
                showGoBackDialog("观看视频可以悔棋哦", "放弃", "观看视频", 2);
            } else {
                showGoBackDialog("系统赠送一次悔棋机会哦~", "放弃", "立即使用", 3);
            }
        }
    }

    /**
     * Score from the latest game over, parsed in stopGame. It is shown on the result panel and
     * used when a declined offer ends the round.
     */
    int gameScore = 0;

    //复活
    private void stopGame(String result) {

        // Forces portrait for the result panel. A missing "score" key leaves gameScore at its
        // previous value and goBack null, so results show at once. A non-numeric score throws
        // NumberFormatException, which this catch does not handle.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        JSONObject object = null;
        String goBack = null;
        try {
            //{"score":"1","goBack":"1"}
            object = new JSONObject(result);
            gameScore = Integer.parseInt(object.getString("score"));
            goBack = object.getString("goBack");
            tvFen.setText("" + gameScore);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // goBack absent or "0" means no revive is allowed. Otherwise the offer depends on
        // resultCount: at 0, a share offer; at 1 (after a successful share), a video offer if one
        // is loaded, else a free one; at 2, the results.
        if (goBack == null || TextUtils.equals(goBack, "0")) {
            newRecord(gameScore);
        } else {
            if (resultCount == 0) {
                showGoBackDialog("还没结束分享游戏可以复活哦~", "放弃", "立即分享", 1);
            } else if (resultCount == 1) {
                if (loadAdSuccess) {
                    showGoBackDialog("还没结束观看视频可以复活哦~", "放弃", "观看视频", 2);
                } else {
                    showGoBackDialog("系统赠送一次复活机会哦~", "放弃", "立即使用", 3);
                }
            } else {
                newRecord(gameScore);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK, which uses them to report the outcome of
        // shares completed in other apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * rl_fu_huo and rl_start have no case in the switch. newRecord later gives rl_start its own
     * click listener, which replaces this binding.
     */
    @OnClick({R.id.iv_back, R.id.iv_share, R.id.iv_gong_lv, R.id.rl_fu_huo, R.id.tv_change, R.id.tv_pai_hang, R.id.rl_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Once the result panel is up the round is over, so back leaves at once; during
                // play it asks first (tag 0).
                if (rlResult.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    showGoBackDialog("确定要退出游戏吗?", "手滑了", "退出", 0);
                }
                break;
            case R.id.iv_gong_lv:
                Bundle bundle = new Bundle();
                bundle.putSerializable("gameData", mGameModel);
                startActivity(new Intent(this, StrategyActivity.class).putExtra("bundle", bundle));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.iv_share:
                shareGame();
                break;
            case R.id.tv_change:
                // Returns result code 12345 to the launching activity before closing.
                setResult(12345);
                finish();
                break;
            case R.id.tv_pai_hang:
                Bundle gameBundle = new Bundle();
                gameBundle.putSerializable("gameData", mGameModel);
                // Opens the rankings with the same bundle shape this activity expects, under
                // request code 55.
                startActivityForResult(new Intent(this, RankingListActivity.class).putExtra("bundle", gameBundle), 55);
                break;
        }
    }

    @BindView(R.id.iv_fenshu_icon)
    ImageView ivFenshuIcon;
    @BindView(R.id.rl_start)
    RelativeLayout rlStartBtn;

    @Override
    public void onBackPressed() {
        System.out.println("按下了back键   onBackPressed()");
        if (rlResult.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            showGoBackDialog("确定要退出游戏吗?", "手滑了", "退出", 0);
        }

    }

    /**
     * Today's top entry from getMyScoreRecord; null until that request returns a non-empty list.
     */
    private RankingModel rankingModel;

    /**
     * Handles back on key down with the same rule as onBackPressed, returning false without
     * calling super. Every other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isback = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            if (rlResult.getVisibility() == View.VISIBLE) {
                finish();
            } else {
                showGoBackDialog("确定要退出游戏吗?", "手滑了", "退出", 0);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return isback;
    }

    /**
     * Ends the round on screen: closes any offer dialog, slides in the result panel and arms its
     * restart button. Today's best is raised and submitted when beaten. A new all-time best,
     * checked only with a network connection, swaps the score icon and starts the flowers.
     * Example: best 120, today 80, score 100 → today becomes 100 and is submitted, with no record;
     * score 150 → both become 150 and the flowers run.
     */
    private void newRecord(int score) {
        if (dialogGoBack != null) {
            dialogGoBack.dismiss();
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_in);
        rlResult.startAnimation(animation);
        rlResult.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Resets the icon every time, because an earlier record round may have left the new-record
        // image in place.
        ivFenshuIcon.setImageDrawable(getResources().getDrawable(R.mipmap.fenshu_icon));

        // Restart hides the panel, stops the flowers and calls reStart() in the page, then clears
        // the revive count and the score.
        rlStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reGameView();
                webView.loadUrl("javascript:reStart()");
                resultCount = 0;
                gameScore = 0;

                // Reports entry again when today's best now exceeds the server's today entry
                // fetched at start. With no fetched entry (rankingModel null), nothing is sent.
                if (scoreMoreToday != 0) {
                    if (rankingModel != null) {
                        if (scoreMoreToday > Integer.parseInt(rankingModel.score)) {
                            submitCome();
                        }
                    }
                }
            }
        });
        if (score > scoreMoreToday) {
            scoreMoreToday = score;
            submitGo();
        }
        if (U.CheckNetworkConnected()) {//有网络且破纪录时，走新纪录逻辑
            if (score > scoreMore) {
                scoreMore = score;
                scoreMoreToday = scoreMore;
                ivFenshuIcon.setImageDrawable(getResources().getDrawable(R.mipmap.fen_new_record));
                // The flower view is looked up on first use, given the screen size in pixels and
                // the density, and seeded with flowers before the timer starts redrawing it.
                mFlowerView = findViewById(R.id.flowerview);
                mFlowerView.setVisibility(View.VISIBLE);
                screenWidth = GameActivity.this.getWindow().
                        getWindowManager().getDefaultDisplay().getWidth();
                screenHeight = GameActivity.this.getWindow().
                        getWindowManager().getDefaultDisplay().getHeight();
                DisplayMetrics dis = new DisplayMetrics();
                GameActivity.this.getWindowManager()
                        .getDefaultDisplay().getMetrics(dis);
                float de = dis.density;
                mFlowerView.setWH(screenWidth, screenHeight, de);
                mFlowerView.loadFlower();
                mFlowerView.addRect();

                // The task first runs after 1 ms and then every 10 ms. Each run posts a SNOW_BLOCK
                // message, so the redraw happens on the main thread; reGameView and onDestroy
                // cancel the timer.
                myTimer = new Timer();
                mTask = new TimerTask() {
                    @Override
                    public void run() {
                        indexMine++;
                        Message msg = new Message();
                        msg.what = SNOW_BLOCK;
                        msg.obj = indexMine;
                        mHandler.sendMessage(msg);
                    }
                };
                myTimer.schedule(mTask, 1, 10);

            }
        }


    }

    /**
     * Returns to the game view: hides the result panel, clears the pending-share flag and cancels
     * the flower timer and task. The flowers are hidden only if a task existed, and each step
     * checks for null, so it also works when no animation ran.
     */
    private void reGameView() {
        rlResult.setVisibility(View.GONE);
        isShareStart = false;
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
            if (mFlowerView != null) {
                mFlowerView.setVisibility(View.GONE);
            }
        }
    }

    @BindView(R.id.tv_fen)
    TextView tvFen;
    @BindView(R.id.tv_pai_hang)
    TextView tvPaiHangBtn;
    @BindView(R.id.tv_fen_state)
    TextView tvFenState;
    @BindView(R.id.tv_guli)
    TextView tvGuli;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_restart)
    TextView tvRestart;
    @BindView(R.id.tv_change)
    TextView tvChangeBtn;
    @BindView(R.id.iv_icon)
    RoundedImageView ivIcon;
    @BindView(R.id.rl_fu_huo)
    RelativeLayout rlFuHuoBtn;
    @BindView(R.id.tv_share_time)
    TextView tvShareTime;

    /**
     * Stays null until the first record round looks it up from the layout.
     */
    private FlowerView mFlowerView;
    /**
     * Message code posted by the timer task; the handler below redraws on every message without
     * checking this code.
     */
    private static final int SNOW_BLOCK = 1;
    //花朵动画的定时器
    Timer myTimer = null;
    //定时任务
    TimerTask mTask = null;
    //动画帧计数
    int indexMine = 0;
    /**
     * Screen size in pixels, filled when a record starts the flowers. Because the fields are
     * static, they keep the last value across instances.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    /**
     * Created with the field initialisers on the UI thread, so it uses the main looper and inva()
     * runs where views may be touched. Overriding dispatchMessage makes every message trigger a
     * redraw.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            mFlowerView.inva();

        }
    };


    /**
     * Shares a link to the game through the three listed targets, with the game title, the game
     * picture as thumbnail and a random text resource as the description. The link is
     * Constant.ShareUrl with the game URL and the picture URL encoded as query values.
     */
    private void shareGame() {
        String[] shareContent = {
                U.getResString(R.string.share_1)
                , U.getResString(R.string.share_2)
                , U.getResString(R.string.share_3)
                , U.getResString(R.string.share_4)
                , U.getResString(R.string.share_5)
                , U.getResString(R.string.share_6)
                , U.getResString(R.string.share_7)
                , U.getResString(R.string.share_8)
                , U.getResString(R.string.share_9)
                , U.getResString(R.string.share_10)
                , U.getResString(R.string.share_11)
                , U.getResString(R.string.share_12)
                , U.getResString(R.string.share_13)
                , U.getResString(R.string.share_14)
                , U.getResString(R.string.share_15)};
        // nextInt(15) returns 0 to 14, matching the 15 entries of shareContent.
        int positioin = new Random().nextInt(15);

        UMImage image = new UMImage(this, mGameModel.getPic());
        String gameUrl = URLEncoder.encode(mGameModel.getUrl());
        String imageUrl = URLEncoder.encode(mGameModel.getPic());
        String shareUrl = Constant.ShareUrl + "?gameurl=" + gameUrl + "&imgurl=" + imageUrl + "&from=1";
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(mGameModel.getTitle());//标题
        web.setThumb(image);  //缩略图
        web.setDescription(shareContent[positioin]);//描述
        ShareBoardConfig config = new ShareBoardConfig();
        // Closing the share board ends the round unless an undo is in progress.
        config.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.e("lt---", "ssssssssssssssssssssssssssssssss");
                if (isGoBack) {
                } else {
                    newRecord(gameScore);
                }
            }
        });
        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open(config);
        Log.e("lt----", "--------------shareGame-----------");
    }

    /**
     * Share outcomes drive revives: success counts as the first revive (resultCount 1) and resumes
     * the page, cancel ends the round unless an undo is in progress, and an error only clears the
     * pending flag.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("lt----", "---------------shareListener---onStart---------------");
            isShareStart = true;
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            isShareStart = false;
            resultCount = 1;
            reGameView();
            webView.loadUrl("javascript:goBackOk()");
            Log.e("lt----", "---------------shareListener---onResult----success-----------");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            isShareStart = false;
            Log.e("lt----", "---------------shareListener---onResult----onError-----------");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.e("lt----", "---------------shareListener---onResult----onCancel-----------");
            isShareStart = false;
            if (isGoBack) {

            } else {
                newRecord(gameScore);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Log.e("lt----", "------------------onResume---------------");
        // A share that started but has not reported back by the time the activity resumes is
        // treated as finished without reward, so the round ends unless an undo is in progress.
        if (isShareStart) {
            if (isGoBack) {
            } else {
                newRecord(gameScore);
            }
        }
    }

    /**
     * 提示dialog
     */
    public void showGoBackDialog(String hintText, String leftText, String rightText, int tag) {
        // Builds a new full-width dialog on each call and stores it in dialogGoBack. It cannot be
        // closed by an outside touch or by back, so the user must press a button. The tag picks
        // the right button's action: 0 exits, 1 shares, 2 shows the TT video, 3 gives a free
        // revive.
        dialogGoBack = new AlertDialog.Builder(this, R.style.dialog_themes).create();
        dialogGoBack.show();
        // Clearing these flags lets the dialog window take focus and the input method.
        dialogGoBack.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogGoBack.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogGoBack.setCanceledOnTouchOutside(false);
        dialogGoBack.setOnKeyListener(keylistener);
        Window w = dialogGoBack.getWindow();
        w.setContentView(R.layout.dialog_go_back);
        w.setWindowAnimations(R.style.dialogAnim);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);

        TextView textViewHint = w.findViewById(R.id.dialog_hint_text);
        textViewHint.setText(hintText);

        Button buttonHintOK = w.findViewById(R.id.dialog_hint_ok);
        Button buttonHintCancel = w.findViewById(R.id.dialog_hint_cancel);
        buttonHintCancel.setText(leftText);
        buttonHintOK.setText(rightText);
        buttonHintOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (tag) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        shareGame();
                        break;
                    case 2:
                        // Shows the ad once, then drops it and requests a new one for a later
                        // offer; loadAdSuccess stays false until that load succeeds.
                        if (mttRewardVideoAd != null) {
                            mttRewardVideoAd.showRewardVideoAd(GameActivity.this);
                            mttRewardVideoAd = null;
                            loadAdSuccess = false;
                            loadAd("YOUR_CODE_ID", 1);
                        } else {
                            TToast.show(GameActivity.this, "请先加载广告");
                        }
                        break;
                    case 3:
                        // A free revive counts like a video one: with resultCount 2, the next game
                        // over goes straight to results.
                        resultCount = 2;
                        reGameView();
                        webView.loadUrl("javascript:goBackOk()");
                        break;
                }
                dialogGoBack.dismiss();
            }
        });
        buttonHintCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogGoBack.dismiss();
                // Declining the exit prompt (tag 0) just returns to the game. Declining a revive
                // or undo offer ends the round unless an undo is in progress.
                if (tag == 0) {
                } else {
                    if (isGoBack) {
                    } else {
                        newRecord(gameScore);
                    }
                }
            }
        });
    }

    /**
     * dialog 的 KeyListener
     */
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        // Consumes back key events with a repeat count of 0, so back cannot close the dialog;
        // other keys get the default handling.
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Submits today's best before teardown. It then destroys the WebView, stops the flower
        // timer, drops pending redraw messages and unregisters from EventBus, so no later timer
        // tick or event is handled by this activity.
        submitGo();
        if (webView != null) {
            webView.clearMatches();
            webView.clearFormData();
            webView.clearCache();
            webView.destroy();
            webView = null;
        }
        reGameView();
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
