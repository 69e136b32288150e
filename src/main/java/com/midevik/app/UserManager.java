package com.midevik.app;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.midevik.app.model.UserModel;
import com.midevik.app.utils.U;

/**
 * The signed-in user. mUserData is kept in preferences as JSON text, so a later start finds the
 * account again (beLogin stays false until LoginManager.loginLight renews it).
 */
public class UserManager {
    private static final String KEY_USER = "userData";
    private static UserManager instance;

    public UserModel mUserData;
    public boolean beLogin;
    public boolean beLoginYunXin;

    private UserManager() {
        String json = U.getPreferences(KEY_USER, "");
        mUserData = TextUtils.isEmpty(json) ? new UserModel() : JSON.parseObject(json, UserModel.class);
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public void save() {
        U.savePreferences(KEY_USER, JSON.toJSONString(mUserData));
    }

    /**
     * Forgets the user, in memory and in preferences.
     */
    public void clear() {
        mUserData = new UserModel();
        beLogin = false;
        beLoginYunXin = false;
        U.savePreferences(KEY_USER, "");
    }
}
