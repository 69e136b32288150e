/*
 * Shows the current user's profile screen: name, ID and head picture from UserManager's user data,
 * a horizontal strip of recently played games, and an inline feedback panel. initData asks
 * GameManager for recent games. listData is filled only by the RECENTPLAY EventBus handler, which
 * runs on the main thread and binds the list to the strip. The subscription lives from onCreate,
 * before that request is made, until onDestroy. Feedback typed into the panel opened by
 * ShowHintDialog is sent by submitFk as a GET request carrying the encoded text and the user's
 * token.
 */
package com.midevik.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.midevik.app.constant.Constant;
import com.midevik.app.R;
import com.midevik.app.UserManager;
import com.midevik.app.adapter.MyGameAdapter;
import com.midevik.app.http.BeanCallBack;
import com.midevik.app.manager.GameManager;
import com.midevik.app.model.BaseData;
import com.netease.nim.uikit.event.EventMdel;
import com.midevik.app.model.GameModel;
import com.midevik.app.model.UserModel;
import com.midevik.app.utils.U;
import com.midevik.app.view.HorizontalListView;
import com.lzy.okhttputils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.rl_system)
    RelativeLayout rlSystem;
    @BindView(R.id.rl_about)
    RelativeLayout rlAbout;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_douid)
    TextView tvDouId;
    @BindView(R.id.hs_view)
    HorizontalListView hsView;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.tv_no_game)
    TextView tvNoGame;

    /**
     * Backs both the game strip and its click handler; updateRecentPlayData appends without
     * clearing, so each RECENTPLAY event adds to the games already held.
     */
    ArrayList<GameModel> listData = new ArrayList<GameModel>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置颜色
        initSystemBar(this, R.color.transparent);
        // Lets content lay out behind the transparent status bar set by initSystemBar instead of
        // starting below it.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_mine);
        ButterKnife.bind(this);
        // Registered before initData runs, so an event posted while the request is under way has a
        // subscriber to reach.
        EventBus.getDefault().register(this);
        hsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listData directly, the same list the adapter was built from in
                // updateRecentPlayData.
                GameModel gameModel = listData.get(position);

                // A user who is not logged in goes to LoginActivity, and the tapped game is
                // dropped, so they must tap it again afterwards.
                if (!UserManager.getInstance().beLogin) {
                    MineActivity.this.startActivity(new Intent(MineActivity.this, LoginActivity.class));
                } else {
                    Bundle bundle = new Bundle();
                    // The game is serialized under "gameData" inside a Bundle that is itself the
                    // "bundle" extra, so the receiver has to unwrap both keys.
                    bundle.putSerializable("gameData", gameModel);
                    MineActivity.this.startActivity(new Intent(MineActivity.this, GameActivity.class).putExtra("bundle", bundle));
                }
            }
        });
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed in onResume rather than onCreate, so returning from EditActivity shows the
        // edited name, ID and picture.
        tvName.setText(UserManager.getInstance().mUserData.name + "");
        tvDouId.setText("抖游ID：" + UserManager.getInstance().mUserData.id);
        setHeadIcon();
    }

    /**
     * The small icon is always loaded through U.loadHeadPic; ivBg is loaded with Glide only when
     * headpic differs from the default a new UserModel carries, otherwise it keeps its current
     * image.
     */
    private void setHeadIcon() {
        String headIcon = UserManager.getInstance().mUserData.headpic;
        U.loadHeadPic(this, headIcon, ivIcon);
        if (!TextUtils.equals(headIcon, new UserModel().headpic)) {
            Glide.with(MineActivity.this).load(headIcon).into(ivBg);
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_edit, R.id.iv_icon, R.id.rl_fan_kui, R.id.rl_system, R.id.rl_about})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // Tapping the avatar falls through to the edit case, so both open EditActivity.
            case R.id.iv_icon:
            case R.id.iv_edit:
                startActivity(new Intent(MineActivity.this, EditActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_system:
                intent = new Intent(this, SystemActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_about:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_fan_kui:
                ShowHintDialog();
                break;
        }
    }

    public void initData() {
        GameManager.getRecentPlayGames();
    }

    /**
     * The feedback panel is part of this activity's layout, not a separate dialog; each call
     * replaces the OK and cancel listeners set by the previous call.
     */
    public void ShowHintDialog() {
        final TextView buttonHintOK = findViewById(R.id.dialog_ok);
        final RelativeLayout rlFanKuiView = findViewById(R.id.rl_fan_kui_view);
        final ImageView buttonHintCancel = findViewById(R.id.dialog_cancel);
        final EditText etFk = findViewById(R.id.et_fan_kui);
        RelativeLayout rlBtn = findViewById(R.id.rl_btn);
        // An empty listener makes rl_btn consume taps so they do not reach views underneath it.
        rlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the keyboard first; the panel appears 200 ms later through the Handler below.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//打开软键盘
        new Handler().postDelayed(new Runnable() {
            public void run() {
                rlFanKuiView.setVisibility(View.VISIBLE);
            }
        }, 200);

        buttonHintOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel closes even when the text is empty, so the toast shows with the panel
                // gone and the keyboard left as it was.
                rlFanKuiView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(etFk.getText().toString())) {
                    U.ShowToast("请输入反馈内容");
                } else {
                    submitFk(etFk.getText().toString());
                    U.hideSoftKeyboard(etFk);
                }
            }
        });
        buttonHintCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlFanKuiView.setVisibility(View.GONE);
                U.hideSoftKeyboard(etFk);
            }
        });
    }

    /**
     * 提交反馈内容
     *
     * @param msg 反馈信息
     */
    private void submitFk(String msg) {
        // Uri.encode keeps spaces, ampersands and non-ASCII characters in the message from
        // breaking the query string; the token is appended as is.
        String url = Constant.BaseUrl + "fb.aspx?o=f&msg=" + Uri.encode(msg) + "" + "&token=" + UserManager.getInstance().mUserData.token;
        OkHttpUtils.get(url).execute(new BeanCallBack<BaseData<GameModel>>() {
            @Override
            public void onSuccess(BaseData<GameModel> baseData, Call call, Response response) {
                // Only status 0 gives feedback to the user; any other status produces no message
                // from this callback.
                if (baseData.status == 0) {
                    U.ShowToast("提交成功");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register in onCreate so the bus stops delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus中的POST事件流中的订阅者方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMdel eventMdel) {
        //最近玩过
        if (eventMdel.getType() == EventMdel.Type.RECENTPLAY) {
            updateRecentPlayData(eventMdel.getList());
        }
    }

    /**
     * 更新最近玩过
     */
    private void updateRecentPlayData(List list) {
        // The raw List from the event is appended as is; a null list would throw here.
        listData.addAll(list);
        // An empty result shows the "no game" text and hides the strip; otherwise a new adapter is
        // set over the whole accumulated list.
        if (listData.size() != 0) {
            tvNoGame.setVisibility(View.GONE);
            hsView.setVisibility(View.VISIBLE);
            hsView.setAdapter(new MyGameAdapter(this, listData));
        } else {
            tvNoGame.setVisibility(View.VISIBLE);
            hsView.setVisibility(View.GONE);
        }
    }
}
