// Stand-in for the NetEase UIKit's StatusBarUtil: dark status bar icons and text.
package com.netease.nim.uikit.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarUtil {

    /** Dark icons and text on the status bar (from Android M on; before that nothing changes). */
    public static void setStatusBarLightMode(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
