/*
 * Robolectric tests of the mine, about, feedback, edit profile, avatar crop and settings screens,
 * run against the test server. The edit field holds the edit screen of the running test. back
 * waits for a child screen to finish and hands its result code and intent to that edit screen as
 * onActivityResult, because Robolectric does not route results between screens by itself. The
 * tests click views by id name and then check toasts, dialogs, visible texts and the records the
 * server kept.
 */
package com.midevik.app.activity;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.*;
import com.midevik.app.*;
import com.midevik.app.constant.Constant;
import com.midevik.app.manager.*;
import com.midevik.app.utils.U;
import com.midevik.app.widget.crop.Crop;
import com.midevik.stub.ApiServer;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestSupport {
    /**
     * Must be set to the open edit screen before back is called, because back delivers results to
     * it.
     */
    Activity edit;

    /**
     * receiveResult matches the child's starting intent to find the request code the edit screen
     * used.
     */
    void back(Activity c) throws Exception {
        waitUntil(c::isFinishing);
        shadowOf(edit).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    @Test
    public void profileAndFeedback() throws Exception {
        login("13800005001");
        // Entering a game gives the mine screen a recent game to list.
        enterGame(1);
        Activity a = open(MineActivity.class);
        waitUntil(() -> showsAll(a, "玩家5001", "抖游ID：" + UserManager.getInstance().mUserData.id, "星空跳跃"));
        ((AdapterView<?>) find(a, "hs_view")).performItemClick(null, 0, 0);
        // Started intents pop newest first. The about screen is therefore followed before the game
        // that the recent-list click started, and ok on the empty feedback box is refused.
        for (String id : new String[]{"rl_about", "rl_fan_kui", "dialog_ok"}) click(a, id);
        assertTrue(showsAll(followStarted(a), "抖游小游戏", "V1.0"));
        assertEquals(".activity.GameActivity", shadowOf(a).getNextStartedActivity().getComponent().getShortClassName());
        toast("请输入反馈内容");
        // The &, % and ? characters must reach the server unchanged, which the server record check
        // below confirms.
        type(a, "et_fan_kui", "好 &%?");
        click(a, "dialog_ok");
        toast("提交成功");
        assertTrue(server("feedback").toString().contains("好 &%?"));
    }

    @Test
    public void editing() throws Exception {
        // A third-party login with no avatar or name.
        LoginManager.otherLogin(null, "qq", "Q", "", 0, "1", "", "", "");
        waitUntil(() -> UserManager.getInstance().beLogin);
        edit = open(EditActivity.class);
        click(edit, "ll_nick_btn");
        Activity name = followStarted(edit);
        type(name, "et_name", "");
        click(name, "tv_save");
        toast("请输入昵称");
        String token = UserManager.getInstance().mUserData.token;
        // With a token the server refuses, saving fails. The progress dialog closes and the name
        // screen stays open, so a later save can still succeed.
        UserManager.getInstance().mUserData.token = "refused";
        type(name, "et_name", "新 &1");
        click(name, "tv_save");
        toast("修改失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || name.isFinishing());
        UserManager.getInstance().mUserData.token = token;
        click(name, "tv_save");
        back(name);
        click(edit, "ll_phone_btn");
        Activity bind = followStarted(edit);
        type(bind, "input_mobile", "13800005003");
        click(bind, "tv_get_code_btn");
        // The test server keeps the last code it sent for each number.
        waitUntil(() -> lastCode("13800005003") != null);
        type(bind, "et_input_code", lastCode("13800005003"));
        click(bind, "tv_login_btn");
        back(bind);
        for (String id : new String[]{"ll_sex_btn", "ll_area_btn"}) {
            click(edit, id);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        }
        click(edit, "ll_birthday_btn");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so this is 21 March 2000, which the screen shows as 白羊座 with
        // an age of this year minus 2000.
        date.updateDate(2000, 2, 21);
        // Button -1 is the dialog's positive button.
        date.getButton(-1).performClick();
        int age = Calendar.getInstance().get(Calendar.YEAR) - 2000;
        waitUntil(() -> showsAll(edit, "新 &1", "13800005003", "女", "天津", "白羊座　" + age));
        // Dates run year-month-day: 20 March and 19 January, the days before Aries and Aquarius
        // begin, still give the earlier signs.
        assertEquals("双鱼座摩羯座", U.getConstellations("1-03-20") + U.getConstellations("1-01-19"));
    }

    @Test
    public void avatar() throws Exception {
        login("13800005004");
        edit = open(EditActivity.class);
        shadowOf(edit.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        File p = new File(edit.getCacheDir(), "p");
        // An 800x600 PNG for the crop screen to cut a square from.
        Bitmap.createBitmap(800, 600, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 0, new FileOutputStream(p));
        click(edit, "ll_head_icon_btn");
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(1).performClick();
        // Answers the gallery request as if that file had been chosen, -1 being RESULT_OK.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), -1, new Intent().setData(Uri.fromFile(p)));
        Activity crop = followStarted(edit);
        Bitmap square = BitmapFactory.decodeFile(Crop.getOutput(crop.getIntent()).getPath());
        // The crop screen's output is a 500x500 square.
        assertEquals("500x500", square.getWidth() + "x" + square.getHeight());
        back(crop);
        toast("提交成功");
        // The server stores the uploaded image under /files/.
        assertTrue(UserManager.getInstance().mUserData.headpic.contains("/files/"));
        // The server refuses this token, so the upload fails.
        UpLoadImgManager.upLoadImg("n", "refused", null, p, 1);
        toast("提交失败");
    }

    @Test
    public void settingsAndUpdate() throws Exception {
        // The cache gets a/f of 1 MB and a/b/g of 0.5 MB, which the settings screen shows as
        // 1.5MB.
        File deep = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a/b");
        deep.mkdirs();
        new RandomAccessFile(new File(deep, "../f"), "rw").setLength(1 << 20);
        new RandomAccessFile(new File(deep, "g"), "rw").setLength(1 << 19);
        Activity s = open(SystemActivity.class);
        assertTrue(showsAll(s, "1.5MB", "version 1.0"));
        // Clears the cache, turns push off and checks for a new version.
        for (String id : new String[]{"ll_cache", "push_btn", "ll_version_btn"}) click(s, id);
        // After clearing, the cache shows 0MB and directory a is gone.
        assertTrue(showsAll(s, "0MB") && !deep.getParentFile().exists());
        assertFalse(s.getSharedPreferences("xg_push_standin", 0).getBoolean("registered", true));
        // A newly opened settings screen still shows push off.
        assertFalse(((Switch) find(open(SystemActivity.class), "push_btn")).isChecked());
        toast("当前是最新版本");
        File data = Files.createTempDirectory("v").toFile();
        // A second server whose version table has one row, version 2.0, with a download URL.
        for (String n : "games ads version".split(" ")) {
            Files.write(new File(data, n + ".tsv").toPath(), (n.equals("version") ? "vnum\tversion\tdesc\turl\n2\t2.0\t新\t{host}/apk/a" : "desc").getBytes("UTF-8"));
        }
        // Port 100 above the main test server's port, so the two servers do not clash.
        int port = Integer.getInteger("midevik.serverPort") + 100;
        ApiServer server = new ApiServer(port, data);
        server.start();
        Constant.BaseUrl = "http://127.0.0.1:" + port + "/api/";
        shadowOf(s.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        click(s, "ll_version_btn");
        waitUntil(() -> showsAll(s, "2.0\n新"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        // The downloaded package fails its check.
        toast("安装包校验失败");
        server.stop();
        ((SystemActivity) s).installApk(new File(Environment.getExternalStorageDirectory(), "MideVik/apk/douyou.apk"));
        // The install intent grants read access to the package URI.
        assertNotEquals(0, shadowOf(s).getNextStartedActivity().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
