/*
 * Tests of app start. A first start goes from the splash to a three-page intro; a later start logs
 * the stored account in again and opens the main screen. The FirstIn preference decides which way
 * the splash goes. resetProcess clears in-memory state so that only what was saved carries over.
 */
package com.midevik.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.midevik.app.AppTestSupport;
import com.midevik.app.R;
import com.midevik.app.UserManager;
import com.midevik.app.utils.U;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestSupport {

    @Test
    public void firstStartShowsTheIntroWithItsEnterTextOnTheLastPage() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With FirstIn unset, the splash starts the intro.
        Activity welcome = followStarted(splash);
        assertTrue(welcome instanceof WelcomeActivity);
        ViewPager pager = welcome.findViewById(R.id.viewpage);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.main_textview).getVisibility());
        // Selects the last of the three pages: the enter text appears and the dot indicator hides.
        type(welcome, "viewpage", "2");
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.main_textview).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.indicator).getVisibility());
        // Entering saves FirstIn as false and finishes the intro.
        click(welcome, "main_textview");
        assertEquals(false, U.getPreferences("FirstIn", true));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aStoredAccountLogsInAgainAndOpensTheMainScreen() throws Exception {
        login("13800000002");
        U.savePreferences("FirstIn", false);
        String oldToken = UserManager.getInstance().mUserData.token;
        resetProcess(); // a new start reads the account from preferences
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the splash to finish; by then the stored account has been logged in again.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        assertTrue(UserManager.getInstance().beLogin);
        // A different token shows that a fresh login happened rather than reuse of the stored
        // token.
        assertTrue(!oldToken.equals(UserManager.getInstance().mUserData.token));
        Activity main = followStarted(splash);
        assertTrue(main instanceof MainActivity2);
        TabLayout tabs = main.findViewById(R.id.tab);
        assertEquals("游戏", tabs.getTabAt(0).getText().toString());
        assertEquals("消息", tabs.getTabAt(1).getText().toString());
        Intent next = shadowOf(main).getNextStartedActivity(); // the permission request, not the splash again
        assertTrue(next == null || next.getComponent() == null);
    }
}
