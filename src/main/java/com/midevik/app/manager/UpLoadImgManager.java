package com.midevik.app.manager;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okhttputils.OkHttpUtils;
import com.midevik.app.UserManager;
import com.midevik.app.activity.BaseActivity;
import com.midevik.app.http.BeanCallBack;
import com.midevik.app.model.BaseData;
import com.midevik.app.model.UserModel;
import com.midevik.app.utils.ApiUrl;
import com.netease.nim.uikit.event.EventMdel;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Uploads a picture in three steps: an upload credential and address from the server
 * (oss.aspx?o=u, answering data [{"uptoken","upurl"}]), the upload itself (a form with token, key
 * and file, answering data [{"url"}]), and for an avatar the profile update with the new address.
 * Ends with EventMdel UPLOAD_SUCCESS or FAIL.
 */
public class UpLoadImgManager {
    public static final int TYPE_HEAD_PIC = 1;

    /**
     * @param name     the file's name on the server
     * @param token    the user's token
     * @param activity shows progress meanwhile; null when the caller shows its own
     * @param type     TYPE_HEAD_PIC makes the picture the user's avatar
     */
    public static void upLoadImg(final String name, final String token, final Activity activity, final File file, final int type) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressDialog("正在上传");
        }
        OkHttpUtils.get(ApiUrl.getQiNiuTokenUrl(token, name)).execute(new Step(activity) {
            @Override
            void next(JSONObject data) {
                OkHttpUtils.post(data.getString("upurl"))
                        .params("token", data.getString("uptoken"))
                        .params("key", name)
                        .params("file", file)
                        .execute(new Step(activity) {
                            @Override
                            void next(JSONObject data) {
                                if (type == TYPE_HEAD_PIC) {
                                    setHeadPic(data.getString("url"), token, activity);
                                } else {
                                    finish(activity, EventMdel.Type.UPLOAD_SUCCESS);
                                }
                            }
                        });
            }
        });
    }

    private static void setHeadPic(final String url, String token, final Activity activity) {
        OkHttpUtils.post(ApiUrl.sendImgUrl())
                .params("headpic", url)
                .params("token", token)
                .execute(new BeanCallBack<BaseData<UserModel>>() {
                    @Override
                    public void onSuccess(BaseData<UserModel> baseData, Call call, Response response) {
                        if (baseData.status == 0) {
                            UserManager.getInstance().mUserData.headpic = url;
                            UserManager.getInstance().save();
                            finish(activity, EventMdel.Type.UPLOAD_SUCCESS);
                        } else {
                            finish(activity, EventMdel.Type.FAIL);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        finish(activity, EventMdel.Type.FAIL);
                    }
                });
    }

    private static void finish(Activity activity, EventMdel.Type type) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissProgressDialog();
        }
        EventBus.getDefault().post(new EventMdel(type));
    }

    /**
     * One step: its answer's first data entry goes on to next; any failure ends with FAIL.
     */
    private abstract static class Step extends BeanCallBack<BaseData<JSONObject>> {
        private final Activity activity;

        Step(Activity activity) {
            this.activity = activity;
        }

        abstract void next(JSONObject data);

        @Override
        public void onSuccess(BaseData<JSONObject> baseData, Call call, Response response) {
            if (baseData.status == 0 && baseData.data != null && !baseData.data.isEmpty()) {
                next(baseData.data.get(0));
            } else {
                finish(activity, EventMdel.Type.FAIL);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            finish(activity, EventMdel.Type.FAIL);
        }
    }
}
