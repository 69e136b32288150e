/*
 * Shows the profile tab: avatar, name, ID and level progress when a user is logged in, or a login
 * prompt when not, refreshed on each resume from the user manager's current data. Recent games are
 * requested in initData and applied later when a RECENTPLAY event arrives; that event fills the
 * shared list behind the horizontal game strip. Tapping a game opens it, or opens login when no
 * user is logged in. A feedback panel inside the layout is shown on demand and sends its text to
 * the server with the user's token.
 */
package com.midevik.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midevik.app.R;
import com.midevik.app.UserManager;
import com.midevik.app.activity.AboutActivity;
import com.midevik.app.activity.EditActivity;
import com.midevik.app.activity.GameActivity;
import com.midevik.app.activity.LoginActivity;
import com.midevik.app.activity.SystemActivity;
import com.midevik.app.adapter.MyGameAdapter;
import com.midevik.app.constant.Constant;
import com.midevik.app.http.BeanCallBack;
import com.midevik.app.manager.GameManager;
import com.midevik.app.model.BaseData;
import com.midevik.app.model.GameModel;
import com.midevik.app.utils.U;
import com.midevik.app.view.HorizontalListView;
import com.lzy.okhttputils.OkHttpUtils;
import com.netease.nim.uikit.event.EventMdel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment2 {

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_douid)
    TextView tvDouId;
    @BindView(R.id.mine_no_login)
    TextView tvNoLogin;//未登陆，点击登陆
    @BindView(R.id.mine_level_rel)
    RelativeLayout mine_level_rel;//登陆状态显示等级信息
    @BindView(R.id.mine_level_tv)
    TextView mine_level;//等级
    @BindView(R.id.mine_level_pg)
    ProgressBar mine_level_pg;//等级进度
    @BindView(R.id.mine_next_level_tv)
    TextView mine_next_level_tv;//升级所需经验值
    @BindView(R.id.tv_no_game)
    TextView tvNoGame;
    @BindView(R.id.hs_view)
    HorizontalListView hsView;
    @BindView(R.id.rl_system)
    RelativeLayout rlSystem;
    @BindView(R.id.rl_about)
    RelativeLayout rlAbout;
    @BindView(R.id.dialog_ok)
    TextView buttonHintOK;
    @BindView(R.id.rl_fan_kui_view)
    RelativeLayout rlFanKuiView;
    @BindView(R.id.dialog_cancel)
    ImageView buttonHintCancel;
    @BindView(R.id.et_fan_kui)
    EditText etFk;
    @BindView(R.id.rl_btn)
    RelativeLayout rlBtn;

    /**
     * Backs both the game strip's adapter and its click listener, so a clicked position indexes
     * straight into it; only updateRecentPlayData changes it.
     */
    ArrayList<GameModel> listData = new ArrayList<>();


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_mine, container, false);
        ButterKnife.bind(this, view);
        // Registered with each view (before initData asks for the recent games) and unregistered
        // in onDestroyView.
        EventBus.getDefault().register(this);//订阅事件
        initHorizontalListView();
        return view;
    }

    /**
     * Reads listData at click time, so it matches the list the adapter was given. The game goes
     * into a Bundle under gameData, and that Bundle goes into the intent under bundle.
     */
    private void initHorizontalListView() {
        hsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GameModel gameModel = listData.get(position);
                if (!UserManager.getInstance().beLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("gameData", gameModel);
                    startActivity(new Intent(getActivity(), GameActivity.class).putExtra("bundle", bundle));
                }
            }
        });
    }


    @Override
    protected void initData() {
        // Only asks for the list; the result is applied when a RECENTPLAY event reaches onEvent.
        GameManager.getRecentPlayGames();
    }

    /**
     * Only editing the profile checks login; settings, feedback and about open regardless, and a
     * tap on the avatar does nothing.
     */
    @OnClick({R.id.iv_icon, R.id.mine_rel, R.id.rl_system, R.id.rl_fan_kui, R.id.rl_about})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_icon:
                break;
            case R.id.mine_rel: //进入编辑资料页
                if (UserManager.getInstance().beLogin) {
                    startActivity(new Intent(getActivity(), EditActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.rl_system: //进入系统设置页
                startActivity(new Intent(getActivity(), SystemActivity.class));
                break;
            case R.id.rl_fan_kui: //进入反馈
                ShowHintDialog();
                break;
            case R.id.rl_about://关于我们
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged out there is no user or level data: only the login prompt shows.
        if (!UserManager.getInstance().beLogin) {
            tvNoLogin.setVisibility(View.VISIBLE);
            mine_level_rel.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            tvDouId.setVisibility(View.GONE);
            setHeadIcon();
            return;
        }
        tvName.setText(UserManager.getInstance().mUserData.name);
        tvDouId.setText("抖游ID：" + UserManager.getInstance().mUserData.id);
        // The level may be fractional text, so it is parsed as a float and truncated: 3.7 shows as
        // Lv.3.
        mine_level.setText("Lv."+((int)Float.parseFloat(UserManager.getInstance().mUserData.vitalitylevel)));
        // Shows the points still needed: with next 150 and current 120 the text reads 差30经验升级.
        // Non-numeric values make parseInt throw.
        mine_next_level_tv.setText("差"+ (Integer.parseInt(UserManager.getInstance().mUserData.vitalityNextNum) - Integer.parseInt(UserManager.getInstance().mUserData.vitalityNum))+"经验升级");

        // The bar's maximum is the next threshold and its progress is the current points, so 120
        // of 150 fills it to 80%.
        mine_level_pg.setMax(Integer.parseInt(UserManager.getInstance().mUserData.vitalityNextNum));
        mine_level_pg.setProgress(Integer.parseInt(UserManager.getInstance().mUserData.vitalityNum));
        tvNoLogin.setVisibility(View.GONE);
        mine_level_rel.setVisibility(View.VISIBLE);
        tvName.setVisibility(View.VISIBLE);
        tvDouId.setVisibility(View.VISIBLE);
        setHeadIcon();
    }

    /**
     * Runs in both login states and reads headpic from the user data either way; the helper loads
     * it into the avatar view.
     */
    private void setHeadIcon() {
        String headpic = UserManager.getInstance().mUserData.headpic;
        U.loadHeadPic(getActivity(), headpic, ivIcon);
    }
    public void ShowHintDialog() {
        // Setting a listener, even an empty one, makes the button row clickable, so taps on it are
        // consumed and do not reach the views beneath.
        rlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard, which opens it when it is hidden, before the panel appears.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // The panel appears 200 ms after the keyboard toggle instead of at once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                rlFanKuiView.setVisibility(View.VISIBLE);
            }
        }, 200);

        // Listeners are set on every call and replace the previous ones, so opening the panel
        // again does not stack handlers.
        buttonHintOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel closes before the text is checked, so empty input closes it too and
                // only shows a toast.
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
     * Sends feedback as a GET request: the message is URI-encoded and the token is appended as is.
     * Only status 0 gives a toast; other statuses pass silently.
     */
    private void submitFk(String SendMsg) {
        OkHttpUtils.get(Constant.BaseUrl + "fb.aspx?"
                + "o=f" + "&msg=" + Uri.encode(SendMsg)
                + "&token=" + UserManager.getInstance().mUserData.token).
                execute(new BeanCallBack<BaseData<GameModel>>() {
                    @Override
                    public void onSuccess(BaseData<GameModel> baseData, Call call, Response response) {
                        if (baseData.status == 0) {
                            U.ShowToast("提交成功");
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMdel mdel) {
        if (mdel.getType() == EventMdel.Type.RECENTPLAY) {
            //更新最近游戏游戏dataList
            updateRecentPlayData(mdel.getList());
        }
    }

    /**
     * The cast is unchecked, so a list of another type fails only when an element is read as
     * GameModel. A new adapter is set each time data arrives, and an empty list shows the no-game
     * text instead of the strip.
     */
    private void updateRecentPlayData(List<?> list) {
        // Each answer is the whole recent list: a recreated view asks again and must not add it twice.
        listData.clear();
        listData.addAll((Collection<? extends GameModel>) list);
        if (listData.size() != 0) {
            tvNoGame.setVisibility(View.GONE);
            hsView.setVisibility(View.VISIBLE);
            hsView.setAdapter(new MyGameAdapter(getActivity(), listData));
        } else {
            tvNoGame.setVisibility(View.VISIBLE);
            hsView.setVisibility(View.GONE);
        }
    }


    /**
     * Matches the registration in initView, so the next initView can register again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);//解除订阅事件
    }
}
