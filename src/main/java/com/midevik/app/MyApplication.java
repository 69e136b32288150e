package com.midevik.app;

import android.app.Application;
import android.text.TextUtils;

import com.lzy.okhttputils.OkHttpUtils;
import com.midevik.app.constant.Constant;
import com.midevik.app.nim.session.SessionHelper;
import com.midevik.app.utils.U;

/**
 * Sets up the app's services. The Java system property midevik.baseUrl, when set, points the
 * API at another server (the local stand-in for runs and tests); otherwise Constant's default stays.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String baseUrl = System.getProperty("midevik.baseUrl");
        if (!TextUtils.isEmpty(baseUrl)) {
            Constant.BaseUrl = baseUrl;
        }
        U.init(this);
        OkHttpUtils.init(this);
        SessionHelper.init();
    }
}
