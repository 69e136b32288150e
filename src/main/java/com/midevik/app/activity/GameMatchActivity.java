package com.midevik.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.midevik.app.Games;
import com.midevik.app.R;
import com.midevik.app.UserManager;
import com.midevik.app.js.InnerAndroid;
import com.midevik.app.model.EventMessage;
import com.midevik.app.model.GameModel;
import com.midevik.app.model.MatchUserBean;
import com.midevik.app.model.UserModel;
import com.midevik.app.utils.U;
import com.midevik.app.view.RippleView;
import com.midevik.app.widget.roundImage.RoundedImageView;
import com.netease.nim.uikit.event.MessageEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.wang.avi.AVLoadingIndicatorView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 斗战. The game's battle page (fighturl) runs the room and the game; this screen covers it with
 * the matching panel until an opponent is found, and with the result panel at the end. The page
 * reports through InnerAndroid (MATCHROOM, MATCHUSERS, MATCHRESULT) and is called with
 * startMatch(roomId, user), startGame(users) and playAgain(). The views are filled by
 * GameMatchActivity_ViewBinding.
 */
public class GameMatchActivity extends BaseActivity {
    TextView tvTitle;
    ImageView img_title;
    TextView tvTime;
    RoundedImageView ivIconOther;
    TextView tvNameOther;
    RoundedImageView ivIconMine;
    TextView tvNameMine;
    TextView tvMatch;
    RippleView ripAnim;
    LinearLayout match_lin_wv;
    AVLoadingIndicatorView aviLoading;
    ImageView ivNameBg;
    LinearLayout llView;
    RelativeLayout matchUI;
    ImageView resultUI_bg;
    RelativeLayout resultUI;
    RelativeLayout add_friend_rel;
    ImageView add_friend_iv;
    ImageView resultImg;
    TextView resultTag;
    RoundedImageView mineIcon;
    RoundedImageView dsIcon;
    TextView mineFen;
    TextView dsFen;
    TextView mineName;
    TextView dsName;
    RelativeLayout play_again;
    TextView play_againTv;
    TextView change_playerTv;
    TextView goBackTv;
    TextView mineChatTv;
    TextView dsChatTv;
    ImageView mine_win_tag;
    ImageView ds_win_tag;

    private GameModel mGameModel;
    /**
     * -1: the invited side, whose page makes the room; above 0: the inviter, who joins that room;
     * 0: from the game pager, matched with anyone.
     */
    private long roomId;
    private WebView webView;
    private MatchUserBean.UserBean other;
    private String otherAccId;
    private int waitSeconds;
    private Handler handler = new Handler();
    private Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            tvTime.setText(waitSeconds++ + "s");
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Leaves the two players on show for a moment, then uncovers the page and starts the battle.
     */
    private Runnable startTask = new Runnable() {
        @Override
        public void run() {
            matchUI.setVisibility(View.GONE);
            webView.loadUrl("javascript:startGame(" + MatchUserBean.getString() + ")");
        }
    };

    /**
     * Battle on the game with this gid, taken from the game list (Games).
     */
    public static void start(Context context, long roomId, String gid) {
        for (GameModel gameModel : Games.getInstance().gameModels) {
            if (TextUtils.equals(gameModel.getGid(), gid)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("gameData", gameModel);
                context.startActivity(new Intent(context, GameMatchActivity.class)
                        .putExtra("bundle", bundle).putExtra("roomId", roomId));
                return;
            }
        }
        U.ShowToast("没有找到这个游戏");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_match);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mGameModel = (GameModel) getIntent().getBundleExtra("bundle").getSerializable("gameData");
        roomId = getIntent().getLongExtra("roomId", 0);
        UserModel user = UserManager.getInstance().mUserData;
        tvTitle.setText(mGameModel.getTitle());
        Glide.with(this).load(mGameModel.getPic()).into(img_title);
        U.loadHeadPic(this, user.headpic, ivIconMine);
        tvNameMine.setText(user.name);

        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        match_lin_wv.addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new InnerAndroid(), "inJs");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                startMatch();
            }
        });
        showMatching();
        webView.loadUrl(mGameModel.getFighturl());
    }

    /**
     * Tells the loaded page whom to match: the user ({"uid","accId","gid","uIcon","uName"}, uid being
     * the user's number, which MatchUserBean writes as a number, accId the chat account, so the
     * opponent can be asked to be friends) and the room.
     */
    private void startMatch() {
        UserModel user = UserManager.getInstance().mUserData;
        JSONObject me = new JSONObject();
        me.put("uid", user.id);
        me.put("accId", user.accId);
        me.put("gid", mGameModel.getGid());
        me.put("uIcon", user.headpic);
        me.put("uName", user.name);
        webView.loadUrl("javascript:startMatch(" + roomId + "," + me.toJSONString() + ")");
    }

    private void showMatching() {
        matchUI.setVisibility(View.VISIBLE);
        resultUI_bg.setVisibility(View.GONE);
        resultUI.setVisibility(View.GONE);
        other = null;
        ivIconOther.setImageResource(R.drawable.screens_avatar);
        tvNameOther.setText("");
        tvMatch.setText("正在匹配对手...");
        ripAnim.start();
        aviLoading.show();
        waitSeconds = 0;
        handler.removeCallbacks(timeTask);
        handler.post(timeTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        switch (eventMessage.getMessageType()) {
            case MATCHROOM:
                // The chat sends the inviter the agree reply with this room.
                if (roomId == -1) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.ROOM,
                            Long.parseLong(eventMessage.getMessage())));
                }
                break;
            case MATCHUSERS:
                matched(eventMessage.getMessage());
                break;
            case MATCHRESULT:
                showResult(eventMessage.getMessage());
                break;
        }
    }

    /**
     * json is a MatchUserModel: roomInfo.ownerId and, for each user, userId (the room's number
     * for the user) and userProfile {UserID, AccId, UserName, UserAvatar} (uid and accId of
     * startMatch). A room with only the user in it keeps waiting.
     */
    private void matched(String json) {
        JSONObject room = JSON.parseObject(json);
        JSONArray users = room.getJSONArray("roomUserInfoList");
        MatchUserBean.ownerId = room.getJSONObject("roomInfo").getLong("ownerId");
        MatchUserBean.list.clear();
        for (int i = 0; i < users.size(); i++) {
            JSONObject profile = users.getJSONObject(i).getJSONObject("userProfile");
            MatchUserBean.UserBean bean = new MatchUserBean.UserBean();
            bean.setMatchUserId(users.getJSONObject(i).getLong("userId"));
            bean.setUserId(profile.getString("UserID"));
            bean.setUserName(profile.getString("UserName"));
            bean.setUserAvatar(profile.getString("UserAvatar"));
            MatchUserBean.list.add(bean);
            if (!TextUtils.equals(bean.getUserId(), UserManager.getInstance().mUserData.id)) {
                other = bean;
                otherAccId = profile.getString("AccId");
            }
        }
        if (other == null) {
            return;
        }
        handler.removeCallbacks(timeTask);
        ripAnim.stop();
        aviLoading.hide();
        U.loadHeadPic(this, other.getUserAvatar(), ivIconOther);
        tvNameOther.setText(other.getUserName());
        tvMatch.setText("匹配成功");
        matchUI.setVisibility(View.VISIBLE);
        resultUI_bg.setVisibility(View.GONE);
        resultUI.setVisibility(View.GONE);
        handler.postDelayed(startTask, 1500);
    }

    /**
     * json is {"myScore","otherScore"}.
     */
    private void showResult(String json) {
        JSONObject result = JSON.parseObject(json);
        int myScore = result.getIntValue("myScore");
        int otherScore = result.getIntValue("otherScore");
        UserModel user = UserManager.getInstance().mUserData;
        Glide.with(this).load(mGameModel.getPic()).into(resultImg);
        U.loadHeadPic(this, user.headpic, mineIcon);
        mineName.setText(user.name);
        mineFen.setText(String.valueOf(myScore));
        U.loadHeadPic(this, other.getUserAvatar(), dsIcon);
        dsName.setText(other.getUserName());
        dsFen.setText(String.valueOf(otherScore));
        mine_win_tag.setVisibility(myScore > otherScore ? View.VISIBLE : View.GONE);
        ds_win_tag.setVisibility(otherScore > myScore ? View.VISIBLE : View.GONE);
        resultTag.setText(myScore > otherScore ? "胜利" : myScore < otherScore ? "失败" : "平局");
        add_friend_iv.setVisibility(NIMClient.getService(FriendService.class).isMyFriend(otherAccId)
                ? View.GONE : View.VISIBLE);
        mineChatTv.setVisibility(View.INVISIBLE);
        play_againTv.setText("再来一局");
        resultUI_bg.setVisibility(View.VISIBLE);
        resultUI.setVisibility(View.VISIBLE);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.match_game_play_again:
                // The page asks the same opponent; when both want it, it reports the room's users
                // again and the next round starts.
                mineChatTv.setText("再来一局!");
                mineChatTv.setVisibility(View.VISIBLE);
                play_againTv.setText("等待对方...");
                webView.loadUrl("javascript:playAgain()");
                break;
            case R.id.match_game_change_ds:
                // Reloading the page leaves the room; once loaded it matches anyone.
                roomId = 0;
                showMatching();
                webView.loadUrl(mGameModel.getFighturl());
                break;
            case R.id.match_game_result_dsiconrel:
                if (add_friend_iv.getVisibility() == View.VISIBLE) {
                    addFriend();
                }
                break;
            case R.id.tv_goback:
            case R.id.iv_back:
                finish();
                break;
            default:
                // game_result_bg: taken so that taps do not reach the game under the result.
                break;
        }
    }

    private void addFriend() {
        NIMClient.getService(FriendService.class)
                .addFriend(new AddFriendData(otherAccId, VerifyType.VERIFY_REQUEST, "请求添加你为好友"))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        U.ShowToast("好友请求已发送");
                    }

                    @Override
                    public void onFailed(int code) {
                        U.ShowToast("好友请求发送失败:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        U.ShowToast("好友请求发送失败");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        webView.destroy();
        super.onDestroy();
    }
}
