/*
 * Binds a phone number to the current user. The code button checks the network and the number
 * format, starts a 60-second countdown on itself and sends a code request. The login button checks
 * the number and code and posts them with the user's token. On status 0 it stores the returned
 * mobile in UserManager and preferences, then finishes with result 466, which EditActivity checks
 * to refresh its phone row. The countdown runs on mHandler, created in onCreate, and onDestroy
 * removes its pending step.
 */
package com.midevik.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midevik.app.constant.Constant;
import com.midevik.app.R;
import com.midevik.app.UserManager;
import com.midevik.app.http.BeanCallBack;
import com.midevik.app.model.BaseData;
import com.midevik.app.model.UserModel;
import com.midevik.app.utils.JudgeUtil;
import com.midevik.app.utils.U;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

public class BindActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.input_mobile)
    EditText inputMobile;
    @BindView(R.id.tv_get_code_btn)
    TextView tvGetCodeBtn;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.et_input_code)
    EditText etInputCode;
    @BindView(R.id.tv_login_btn)
    TextView tvLoginBtn;
    String pInputName;
    /**
     * Seconds left on the code button; reset to 60 when the countdown ends or the activity is
     * destroyed.
     */
    private int mTimeCount = 60;
    private Handler mHandler;
    /**
     * Holds the latest countdown step so onDestroy can remove it from mHandler.
     */
    private Runnable mRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        ButterKnife.bind(this);
        mHandler = new Handler();
    }


    @Override
    @OnClick({R.id.iv_back, R.id.iv_clear, R.id.tv_get_code_btn, R.id.tv_login_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear:
                inputMobile.setText("");
                break;
            case R.id.tv_get_code_btn:
                // Without a connection it returns before the countdown starts, so the button stays
                // enabled.
                if (!U.CheckNetworkConnected()) {
                    U.ShowToast("请检查您的网络");
                    return;
                }

                pInputName = inputMobile.getText().toString().trim();
                if (!JudgeUtil.isPhoneNum(pInputName)) {
                    U.ShowToast("手机号格式不正确");
                    return;
                }
                // The countdown starts before the request is sent and does not depend on its
                // outcome, because getCode ignores the response.
                startTimer();
                inputMobile.clearFocus();
                etInputCode.requestFocus();
                getCode(pInputName);
                break;
            case R.id.tv_login_btn:

                pInputName = inputMobile.getText().toString().trim();
                String pInputCode = etInputCode.getText().toString().trim();

                // Checks run in order: empty number, then number format, then empty code; the
                // first failure shows a toast and stops.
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

                login(pInputName, pInputCode);

                break;

        }
    }

    private void login(String pInputName, String pInputCode) {
        // Query o=b selects the bind action; number, code and the user's token go in the POST
        // body.
        String url = Constant.BaseUrl + "user.aspx" + "?o=b";

        PostRequest mPostRequest = OkHttpUtils.post(url)
                .params("mob", pInputName)
                .params("code", pInputCode)
                .params("token", UserManager.getInstance().mUserData.token);

        mPostRequest.execute(new BeanCallBack<BaseData<UserModel>>() {
            @Override
            public void onSuccess(BaseData<UserModel> userModelBaseBean, Call call, Response response) {
                // Status 0 is success; the first element of data is read, so a success reply must
                // carry at least one user.
                if (userModelBaseBean.status == 0) {
                    U.ShowToast("绑定成功");
                    UserManager.getInstance().mUserData.mobile = userModelBaseBean.data.get(0).mobile;
                    U.savePreferences("mobile", userModelBaseBean.data.get(0).mobile);
                    // 466 is the result code EditActivity's onActivityResult checks to redisplay
                    // the phone number.
                    setResult(466);
                    finish();
                } else {
                    U.ShowToast("绑定失败");
                }
            }
        });
    }

    /**
     * 开始倒计时
     */
    private void startTimer() {
        // Disabled for the whole countdown so no second code can be requested until it ends.
        tvGetCodeBtn.setClickable(false);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Trace: the first run is immediate and shows 59, then each second shows one less
                // down to 1. The next run finds 1, restores "获取验证码" and enables the button, about
                // 59 seconds after the click.
                if (mTimeCount == 1) {
                    // Removes any queued copy of this step; this branch posts nothing further.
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

    /**
     * 获取发送验证码
     */
    public void getCode(String argPhone) {
        // The number is passed in the query string along with the device's Android ID; the caller
        // has already checked its format.
        String url = Constant.BaseUrl + "code.aspx" + "?o=g&mob=" + argPhone + "&di=" + U.getAndroidId();
        OkHttpUtils
                .get(url)
                .execute(new BeanCallBack<BaseData<UserModel>>() {
                    @Override
                    public void onSuccess(BaseData<UserModel> userModelBaseBean, Call call, Response response) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown step so it does not update views after the activity is
        // gone.
        mHandler.removeCallbacks(mRunnable);
        mTimeCount = 60;

    }
}
