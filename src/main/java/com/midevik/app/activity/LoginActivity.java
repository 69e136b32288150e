/*
 * Signs a user in either with a phone number and a verification code or through a social platform
 * profile. The get-code button checks connectivity and number format, starts a countdown that
 * keeps the button disabled, and passes the number to LoginManager.sendCode; the login button
 * validates both fields and passes them with U.getAndroidId() to LoginManager.loginForPhone.
 * Social buttons ask UMShareAPI for the platform profile, whose listener copies it into fields
 * that otherLogin forwards. The screen closes itself when a LOGIN_SUCCESS event arrives on the
 * EventBus it joins in onCreate and leaves in onDestroy.
 */
package com.midevik.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midevik.app.R;
import com.midevik.app.manager.LoginManager;
import com.netease.nim.uikit.event.EventMdel;
import com.midevik.app.utils.JudgeUtil;
import com.midevik.app.utils.U;
import com.netease.nim.uikit.utils.StatusBarUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.iv_qq_login)
    ImageView ivQqLogin;
    @BindView(R.id.iv_wx_login)
    ImageView ivWxLogin;
    @BindView(R.id.iv_sina_login)
    ImageView ivSinaLogin;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.tv_login_btn)
    TextView tvLoginBtn;
    @BindView(R.id.tv_get_code_btn)
    TextView tvGetCodeBtn;

    /**
     * Profile values written by umAuthListener.onComplete and read by otherLogin, so they only
     * hold a profile after a social authorization has completed.
     */
    private String uid;
    private String userName;
    private String iconUrl;
    private int gender;
    private String city;
    private String province;

    private TextView m_tvTermBtn;

    @BindView(R.id.input_mobile)
    EditText inputMobile;
    @BindView(R.id.et_input_code)
    EditText etInputCode;

    String pInputName;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Seconds shown by the get-code countdown; startTimer counts it down from 60, and it is reset
     * to 60 when the countdown ends or the activity is destroyed.
     */
    private int mTimeCount = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(this, R.color.color_white);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // Registration is paired with the unregister in onDestroy, so onEvent only receives
        // LOGIN_SUCCESS while the activity exists.
        EventBus.getDefault().register(this);
        changStatusIconCollor(true);
        StatusBarUtil.setStatusBarLightMode(getWindow());
        mHandler = new Handler();
    }

    /**
     * ButterKnife routes clicks on the listed views here, so a new clickable view needs its id
     * both in this list and in the switch.
     */
    @OnClick({R.id.iv_back, R.id.iv_clear, R.id.iv_qq_login, R.id.iv_wx_login, R.id.iv_sina_login,
            R.id.tv_get_code_btn, R.id.tv_login_btn})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear:
                inputMobile.setText("");
                break;
            case R.id.iv_qq_login: //QQ登录
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.iv_sina_login: //新浪登录
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, umAuthListener);
                break;
            case R.id.iv_wx_login: //微信登录
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.tv_get_code_btn: //发送验证码
                if (!U.CheckNetworkConnected()) {
                    U.ShowToast("请检查您的网络");
                    return;
                }
                pInputName = inputMobile.getText().toString().trim();
                if (!JudgeUtil.isPhoneNum(pInputName)) {
                    U.ShowToast("手机号格式不正确");
                    return;
                }
                // The countdown starts and focus moves to the code field before the send request,
                // and nothing in this class re-enables the button before the countdown ends.
                startTimer();
                inputMobile.clearFocus();
                etInputCode.requestFocus();
                LoginManager.sendCode(pInputName);
                break;
            // Checks run in the order empty number, number format, empty code, and each failure
            // returns before LoginManager.loginForPhone is called with the trimmed values and
            // U.getAndroidId().
            case R.id.tv_login_btn:
                pInputName = inputMobile.getText().toString().trim();
                String pInputCode = etInputCode.getText().toString().trim();
                if (TextUtils.isEmpty(pInputName)) {
                    U.ShowToast("请输入手机号");
                    return;
                }
                if (!JudgeUtil.isPhoneNum(pInputName)) {
                    U.ShowToast("手机号格式不正确");
                    return;
                }
                if (TextUtils.isEmpty(pInputCode)) {
                    U.ShowToast("请输入验证码");
                    return;
                }
                //执行登录
                LoginManager.loginForPhone(this, pInputName, pInputCode, U.getAndroidId());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI so it can finish the authorization started by
        // getPlatformInfo and call umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            uid = data.get("uid").replace("\n", "");
            userName = data.get("name");
            iconUrl = data.get("iconurl");
            String strGender = data.get("gender");
            city = data.get("city");
            province = data.get("province");

            // An empty or missing city or province is sent as the literal text "null" rather than
            // as an empty value.
            if (TextUtils.isEmpty(city)) {
                city = "null";
            }
            if (TextUtils.isEmpty(province)) {
                province = "null";
            }
            // Gender becomes 1 only for an exact match with the literal; any other value,
            // including a missing one, gives 0.
            if (TextUtils.equals(strGender, "女")) {
                gender = 1;
            } else {
                gender = 0;
            }
            // The platform picks the type code for otherLogin: SHARE_MEDIA.QQ sends "1" and
            // SHARE_MEDIA.WEIXIN sends "2".
            if (platform == SHARE_MEDIA.QQ) {
                otherLogin("1");
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                otherLogin("2");
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    /**
     * Sends the profile fields stored by onComplete, together with the type code and
     * U.getAndroidId(), to LoginManager.otherLogin.
     */
    private void otherLogin(String type) {
        LoginManager.otherLogin(this, uid, userName, iconUrl, gender, type, province, city, U.getAndroidId());
    }

    /**
     * 获取验证码计时器
     */
    private void startTimer() {
        // The button stays unclickable until the runnable reaches a count of 1, which keeps a
        // second countdown from starting.
        tvGetCodeBtn.setClickable(false);
        mRunnable = new Runnable() {

            @Override
            public void run() {
                // Trace: the first run happens at once and shows 59, later runs every 1000 ms show
                // 58 down to 1, and the run that finds 1 restores the label, re-enables the button
                // and resets the count to 60 without posting again.
                if (mTimeCount == 1) {
                    mHandler.removeCallbacks(this);
                    mTimeCount = 60;
                    tvGetCodeBtn.setText("获取验证码");
                    tvGetCodeBtn.setClickable(true);

                } else {
                    mTimeCount--;
                    tvGetCodeBtn.setText(mTimeCount + "");
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        mHandler.post(mRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown tick so it cannot touch the views after destruction, and
        // resets the count.
        mHandler.removeCallbacks(mRunnable);
        mTimeCount = 60;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finish() can be called directly; other event types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMdel eventMdel) {
        if (eventMdel.getType() == EventMdel.Type.LOGIN_SUCCESS) {
            U.ShowToast("登录成功");
            finish();
        }
    }

}
