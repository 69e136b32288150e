package com.midevik.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.midevik.app.UserManager;
import com.midevik.app.manager.LoginManager;
import com.midevik.app.utils.U;
import com.netease.nim.uikit.event.EventMdel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher. The first start shows the intro; later starts log the stored account in again
 * and then open the main screen, which also comes straight up when no account is stored.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (U.getPreferences("FirstIn", true)) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else if (TextUtils.isEmpty(UserManager.getInstance().mUserData.id)) {
            openMain();
        } else {
            // Answered by LOGINLIGHT or LOGINLIGHT_F; either way the main screen opens.
            LoginManager.loginLight();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMdel eventMdel) {
        if (eventMdel.getType() == EventMdel.Type.LOGINLIGHT || eventMdel.getType() == EventMdel.Type.LOGINLIGHT_F) {
            openMain();
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity2.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
