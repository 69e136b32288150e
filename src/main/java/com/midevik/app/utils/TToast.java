package com.midevik.app.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for the ad screens; one toast at a time, a new text replaces the one showing.
 */
public class TToast {
    private static Toast toast;

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.show();
    }
}
