package com.midevik.app.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.lzy.okhttputils.OkHttpUtils;
import com.midevik.app.UserManager;
import com.midevik.app.activity.BaseActivity;
import com.midevik.app.http.BeanCallBack;
import com.midevik.app.model.BaseData;
import com.midevik.app.model.UserModel;
import com.midevik.app.nim.chat.DemoCache;
import com.midevik.app.nim.chat.UserUpdateHelper;
import com.midevik.app.utils.ApiUrl;
import com.midevik.app.utils.CLog;
import com.midevik.app.utils.U;
import com.netease.nim.uikit.event.EventMdel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Logging in and out, with the app's server and with the chat service. A login fills UserManager,
 * stores it, and posts LOGIN_SUCCESS and YUNXIN (the main screen then logs in to chat).
 */
public class LoginManager {

    /**
     * Asks the server to send an SMS code to mob.
     */
    public static void sendCode(String mob) {
        OkHttpUtils.get(ApiUrl.getPhoneCodeUrl(mob)).execute(new BeanCallBack<BaseData<UserModel>>() {
            @Override
            public void onSuccess(BaseData<UserModel> baseData, Call call, Response response) {
                if (baseData.status != 0) {
                    U.ShowToast(TextUtils.isEmpty(baseData.msg) ? "验证码发送失败" : baseData.msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                U.ShowToast("验证码发送失败");
            }
        });
    }

    public static void loginForPhone(Activity activity, String mob, String code, String androidId) {
        OkHttpUtils.post(ApiUrl.getPhoneLoginUrl())
                .params("mob", mob)
                .params("code", code)
                .params("di", androidId)
                .execute(loginCallBack(activity));
    }

    /**
     * Logs in with a QQ or WeChat account (type "1" or "2"); gender 1 is female, 0 male.
     */
    public static void otherLogin(Activity activity, String uid, String name, String iconUrl, int gender, String type,
                                  String province, String city, String androidId) {
        OkHttpUtils.post(ApiUrl.sendOtherLoginUserInfoUrl())
                .params("uid", uid)
                .params("name", name)
                .params("headpic", iconUrl)
                .params("sex", String.valueOf(gender))
                .params("type", type)
                .params("province", province)
                .params("city", city)
                .params("di", androidId)
                .execute(loginCallBack(activity));
    }

    /**
     * Logs the stored account in again with its token (the server answers with the user and a new
     * token), then posts LOGINLIGHT, or LOGINLIGHT_F when that fails. An account the server refuses
     * is forgotten; after a network failure it is kept for the next start, but this run goes on
     * logged out (so the main screen does not send it back here).
     */
    public static void loginLight() {
        OkHttpUtils.post(ApiUrl.getNewTokenUrl())
                .params("token", UserManager.getInstance().mUserData.token)
                .params("di", U.getAndroidId())
                .execute(new BeanCallBack<BaseData<UserModel>>() {
                    @Override
                    public void onSuccess(BaseData<UserModel> baseData, Call call, Response response) {
                        if (succeeded(baseData)) {
                            loginSuccess(baseData.data.get(0));
                            EventBus.getDefault().post(new EventMdel(EventMdel.Type.LOGINLIGHT));
                        } else {
                            logOut();
                            EventBus.getDefault().post(new EventMdel(EventMdel.Type.LOGINLIGHT_F));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        UserManager.getInstance().mUserData = new UserModel();
                        EventBus.getDefault().post(new EventMdel(EventMdel.Type.LOGINLIGHT_F));
                    }
                });
    }

    /**
     * Has the server open a chat account for the user, then logs in to chat with it.
     */
    public static void registYunXin() {
        OkHttpUtils.get(ApiUrl.getRegistYunXinUrl()).execute(new BeanCallBack<BaseData<UserModel>>() {
            @Override
            public void onSuccess(BaseData<UserModel> baseData, Call call, Response response) {
                if (succeeded(baseData)) {
                    UserManager manager = UserManager.getInstance();
                    manager.mUserData.accId = baseData.data.get(0).accId;
                    manager.mUserData.ytoken = baseData.data.get(0).ytoken;
                    manager.save();
                    loginForYunXin();
                }
            }
        });
    }

    /**
     * Logs in to chat with the user's accId and ytoken, gives the chat account the user's name, then
     * posts YUNXINLS.
     */
    public static void loginForYunXin() {
        UserModel user = UserManager.getInstance().mUserData;
        NIMClient.getService(AuthService.class).login(new LoginInfo(user.accId, user.ytoken))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        UserManager.getInstance().beLoginYunXin = true;
                        DemoCache.setAccount(loginInfo.getAccount());
                        UserUpdateHelper.update(UserInfoFieldEnum.Name, UserManager.getInstance().mUserData.name, null);
                        EventBus.getDefault().post(new EventMdel(EventMdel.Type.YUNXINLS));
                    }

                    @Override
                    public void onFailed(int code) {
                        CLog.e("chat login failed: " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        CLog.e("chat login failed: " + exception);
                    }
                });
    }

    /**
     * Forgets the user here and in preferences, and logs out of chat.
     */
    public static void logOut() {
        UserManager.getInstance().clear();
        DemoCache.setAccount(null);
        NIMClient.getService(AuthService.class).logout();
    }

    private static boolean succeeded(BaseData<UserModel> baseData) {
        return baseData.status == 0 && baseData.data != null && !baseData.data.isEmpty();
    }

    private static void loginSuccess(UserModel user) {
        UserManager manager = UserManager.getInstance();
        manager.mUserData = user;
        manager.beLogin = true;
        manager.save();
        EventBus.getDefault().post(new EventMdel(EventMdel.Type.LOGIN_SUCCESS));
        EventBus.getDefault().post(new EventMdel(EventMdel.Type.YUNXIN));
    }

    /**
     * The answer to a login from the login screen, which shows progress meanwhile.
     */
    private static BeanCallBack<BaseData<UserModel>> loginCallBack(final Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressDialog("正在登录");
        }
        return new BeanCallBack<BaseData<UserModel>>() {
            @Override
            public void onSuccess(BaseData<UserModel> baseData, Call call, Response response) {
                dismiss();
                if (succeeded(baseData)) {
                    loginSuccess(baseData.data.get(0));
                } else {
                    U.ShowToast(TextUtils.isEmpty(baseData.msg) ? "登录失败" : baseData.msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                dismiss();
                U.ShowToast("登录失败");
            }

            private void dismiss() {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissProgressDialog();
                }
            }
        };
    }
}
