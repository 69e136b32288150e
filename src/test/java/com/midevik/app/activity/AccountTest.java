package com.midevik.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.midevik.app.AppTestSupport;
import com.midevik.app.UserManager;
import com.midevik.app.manager.LoginManager;
import com.midevik.app.model.UserModel;
import com.midevik.app.nim.chat.DemoCache;
import com.midevik.app.utils.U;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestSupport {

    private static boolean starts(Activity from, Class<?> type) {
        // Each getNextStartedActivity call pops one intent, so this drains queued starts until one
        // of the type turns up; the intents before it are gone for later checks.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return true;
        }
        return false;
    }

    private static UserManager users() {
        return UserManager.getInstance();
    }

    @Test
    public void introOpensMinePageAndNextStartSkipsIt() throws Exception {
        Activity welcome = open(WelcomeActivity.class);
        // Tapping through the intro must record that it was seen, so the splash opened afterwards
        // goes straight to MainActivity2.
        click(welcome, "main_textview");
        assertTrue(followStarted(welcome) instanceof MineActivity);
        assertTrue(starts(open(SplashActivity.class), MainActivity2.class));
    }

    @Test
    public void codeGoesToAGoodNumberAndTheRightCodeLogsIn() throws Exception {
        String mob = "13800003002";
        Activity login = open(LoginActivity.class);
        // Each row is a mobile, a code and the toast expected when login is tapped with them; the
        // last row uses a number that is too short.
        String[][] bad = {{mob, "", "请输入验证码"}, {"", "1", "请输入手机号"}, {"1234", "1", "手机号格式不正确"}};
        for (String[] c : bad) {
            type(login, "input_mobile", c[0]);
            type(login, "et_input_code", c[1]);
            click(login, "tv_login_btn");
            toast(c[2]);
        }
        // The last row's toast has the same text as the one awaited next, so without the reset
        // toast() would pass on the old toast.
        ShadowToast.reset();
        // The mobile field still holds the four-digit number from the last row.
        click(login, "tv_get_code_btn");
        toast("手机号格式不正确");
        TextView button = (TextView) find(login, "tv_get_code_btn");
        assertEquals("获取验证码", button.getText().toString());
        type(login, "input_mobile", mob);
        click(login, "tv_get_code_btn");
        // The button turns into a countdown at once, before the server answers.
        assertEquals("59", button.getText().toString());
        waitUntil(() -> lastCode(mob) != null);
        // A leading zero makes a code that cannot match the one sent.
        type(login, "et_input_code", "0" + lastCode(mob));
        click(login, "tv_login_btn");
        toast("验证码错误");
        assertFalse(users().beLogin);
        type(login, "et_input_code", lastCode(mob));
        click(login, "tv_login_btn");
        toast("登录成功");
        UserModel user = users().mUserData;
        // Type "0" marks a phone login; the QQ and WeChat logins below give "1" and "2".
        assertTrue(login.isFinishing() && users().beLogin && user.type.equals("0") && user.mobile.equals(mob));
        // The stored userData must carry the new token, so that a later start can restore it.
        assertTrue(U.getPreferences("userData", "").contains(user.token));
    }

    @Test
    public void qqAndWeChatLogInButSinaDoesNot() throws Exception {
        Activity login = open(LoginActivity.class);
        click(login, "iv_sina_login");
        // There is no condition to wait for when nothing happens, so the looper runs for a fixed
        // 300 ms before the check that the screen stayed open.
        settle(300);
        assertFalse(login.isFinishing());
        String[] ids = {"iv_qq_login", "iv_wx_login"};
        for (int i = 0; i < 2; i++) {
            String type = "" + (i + 1);
            // A fresh LoginActivity is opened each time, since a successful login finishes the
            // screen.
            click(open(LoginActivity.class), ids[i]);
            waitUntil(() -> type.equals(users().mUserData.type));
            toast("登录成功");
        }
    }

    @Test
    public void aRestoredUserGoesBackThroughTheSplash() throws Exception {
        login("13800003004");
        // Clears the singletons as a new process start would, so UserManager reloads the user from
        // preferences with an id but not logged in.
        resetProcess();
        assertTrue(users().mUserData.id != null && !users().beLogin);
        Activity main = open(MainActivity2.class);
        assertTrue(main.isFinishing() && starts(main, SplashActivity.class));
    }

    @Test
    public void logoutForgetsUserAndChatAndStaysOnMain() throws Exception {
        login("13800003005");
        String token = users().mUserData.token;
        LoginManager.registYunXin();
        waitUntil(() -> users().beLoginYunXin);
        Activity system = open(SystemActivity.class);
        click(system, "tv_login_btn");
        click(system, "dialog_hint_ok");
        assertFalse(users().beLogin || users().beLoginYunXin);
        assertTrue(users().mUserData.id == null && DemoCache.getAccount() == null);
        // The "?" default tells a missing key apart from one cleared to empty.
        assertEquals("", U.getPreferences("userData", "?"));
        toast("退出成功");
        Activity main = followStarted(system);
        settle(300);
        // After logout, MainActivity2 must neither finish nor bounce to the splash, unlike its
        // handling of a restored user.
        assertFalse(main.isFinishing() || starts(main, SplashActivity.class));
        users().mUserData.token = token; // the server dropped it: a stored-account login with it is refused
        LoginManager.loginLight();
        waitUntil(() -> users().mUserData.token != token);
        assertNull(users().mUserData.token);
    }

    @Test
    public void mainLogsInToChatAfterALogin() throws Exception {
        // Main is open before the login and the test calls no chat login itself, so the chat login
        // must come from the app in response to the login.
        open(MainActivity2.class);
        login("13800003006");
        waitUntil(() -> users().beLoginYunXin);
        assertTrue(DemoCache.getAccount().equals(users().mUserData.accId));
    }
}
