/*
 * Checks that the mine fragment first shows the logged-out line. After login, a game entry and
 * loginLight, a recreated view shows the level bar and level texts and lists the recent games
 * once.
 */
package com.midevik.app.fragment;

import android.support.v4.app.FragmentActivity;
import android.widget.*;
import com.midevik.app.*;
import com.midevik.app.manager.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import static org.junit.Assert.*;

public class MineFragmentTest extends AppTestSupport {

    @Test
    public void showsTheLevelLine() throws Exception {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        MineFragment mine = new MineFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        assertTrue(showsAll(a, "未登录，点击登录") && !find(a, "mine_level_rel").isShown());
        login("13800005030");
        enterGame(12);
        LoginManager.loginLight();
        // vitalityNum 20 shows as 20 of 200 on the bar, Lv.2, and 180 points still needed.
        waitUntil(() -> "20".equals(UserManager.getInstance().mUserData.vitalityNum));
        // Detaching and attaching rebuilds the fragment's view while the fragment itself is kept.
        a.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(mine).commitNow();
        ProgressBar bar = (ProgressBar) find(a, "mine_level_pg");
        assertEquals("20/200", bar.getProgress() + "/" + bar.getMax());
        assertTrue(showsAll(a, "玩家5030", "Lv.2", "差180经验升级") && !find(a, "mine_no_login").isShown());
        // the recreated view still hears the recent games, and shows them once
        AdapterView<?> recent = (AdapterView<?>) find(a, "hs_view");
        waitUntil(() -> recent.getAdapter() != null && recent.getAdapter().getCount() == 1);
    }
}
