package com.midevik.app.fragment;

import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;
import com.midevik.app.*;
import com.midevik.app.manager.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import static org.junit.Assert.*;

public class MineFragmentTest extends AppTestSupport {

    @Test
    public void showsTheLevelLine() throws Exception {
        login("13800005030");
        enterGame(12);
        LoginManager.loginLight();
        waitUntil(() -> "20".equals(UserManager.getInstance().mUserData.vitalityNum));
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        ProgressBar bar = (ProgressBar) find(a, "mine_level_pg");
        assertEquals("20/200", bar.getProgress() + "/" + bar.getMax());
        assertTrue(showsAll(a, "玩家5030", "Lv.2", "差180经验升级"));
    }
}
