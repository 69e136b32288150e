package com.midevik.app.manager;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okhttputils.OkHttpUtils;
import com.midevik.app.UserManager;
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
 * Uploads the avatar in three steps: an upload credential and address from the server
 * (oss.aspx?o=u, answering data [{"uptoken","upurl"}]), the upload itself (a form with token, key
 * and file, answering data [{"url"}]), and the profile update with the new address.
 * Ends with EventMdel UPLOAD_SUCCESS or FAIL.
 */
public class UpLoadImgManager {

    /**
     * @param name     the file's name on the server
     * @param token    the user's token
     * @param activity unused: the caller shows its own progress
     * @param type     unused: the picture always becomes the user's avatar
     */
    public static void upLoadImg(final String name, final String token, final Activity activity, final File file, final int type) {
        OkHttpUtils.get(ApiUrl.getQiNiuTokenUrl(token, name)).execute(new Step() {
            @Override
            void next(JSONObject data) {
                OkHttpUtils.post(data.getString("upurl"))
                        .params("token", data.getString("uptoken"))
                        .params("key", name)
                        .params("file", file)
                        .execute(new Step() {
                            @Override
                            void next(JSONObject data) {
                                setHeadPic(data.getString("url"), token);
                            }
                        });
            }
        });
    }

    private static void setHeadPic(final String url, String token) {
        OkHttpUtils.post(ApiUrl.sendImgUrl())
                .params("headpic", url)
                .params("token", token)
                .execute(new BeanCallBack<BaseData<UserModel>>() {
                    @Override
                    public void onSuccess(BaseData<UserModel> baseData, Call call, Response response) {
                        if (baseData.status == 0) {
                            UserManager.getInstance().mUserData.headpic = url;
                            UserManager.getInstance().save();
                            finish(EventMdel.Type.UPLOAD_SUCCESS);
                        } else {
                            finish(EventMdel.Type.FAIL);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        finish(EventMdel.Type.FAIL);
                    }
                });
    }

    private static void finish(EventMdel.Type type) {
        EventBus.getDefault().post(new EventMdel(type));
    }

    /**
     * One step: its answer's first data entry goes on to next; any failure ends with FAIL.
     */
    private abstract static class Step extends BeanCallBack<BaseData<JSONObject>> {

        abstract void next(JSONObject data);

        @Override
        public void onSuccess(BaseData<JSONObject> baseData, Call call, Response response) {
            if (baseData.status == 0 && baseData.data != null && !baseData.data.isEmpty()) {
                next(baseData.data.get(0));
            } else {
                finish(EventMdel.Type.FAIL);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            finish(EventMdel.Type.FAIL);
        }
    }
}
