/*
 * Checks that dialogs display what their setters set: MyDialog, never shown by the test, is the
 * latest dialog and keeps its texts after a back-key release; VersionDialog shows the version
 * behind a label, and as a required update hides its close control and stays open on back.
 */
package com.midevik.app.view;

import android.app.Activity;
import android.view.KeyEvent;
import com.midevik.app.AppTestSupport;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.*;

public class DialogsTest extends AppTestSupport {

    @Test
    public void showWhatTheSettersFill() {
        Activity a = Robolectric.setupActivity(Activity.class);
        MyDialog my = new MyDialog(a);
        my.setTextMsg("退出?");
        my.setLeftText("否");
        my.setRightText("是");
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(0, 0, 1, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
        assertTrue(showsAll(a, "退出?", "否", "是"));
        VersionDialog v = new VersionDialog(a);
        v.show();
        v.setVersionCode("2.0");
        v.setVersionDec("新");
        v.setIsMustUpdate(true);
        assertTrue(showsAll(a, "版本号：2.0", "新"));
        assertFalse(find(a, "version_close").isShown());
        v.onBackPressed();
        assertTrue(v.isShowing());
    }
}
