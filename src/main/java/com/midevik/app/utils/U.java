package com.midevik.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.midevik.app.R;

import ren.yale.android.cachewebviewlib.utils.NetworkUtils;

/**
 * App-wide helpers. MyApplication hands over the context with init before anything else runs.
 */
public class U {
    private static final String PREFS = "midevik";
    private static Context context;
    private static long lastBackTime;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void ShowToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String getResString(int resId) {
        return context.getString(resId);
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void savePreferences(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void savePreferences(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getPreferences(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static String getPreferences(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int dip2px(int dp) {
        return dip2px(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * This device's id, "" when it has none.
     */
    public static String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean CheckNetworkConnected() {
        return NetworkUtils.isConnected(context);
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The first Back only warns; a second one within 2 s closes the screen.
     */
    public static void mainExit(Activity activity) {
        long now = System.currentTimeMillis();
        if (now - lastBackTime > 2000) {
            lastBackTime = now;
            ShowToast("再按一次退出程序");
        } else {
            activity.finish();
        }
    }

    /**
     * A round avatar; the logged-out avatar stands in while loading and when the address fails.
     */
    public static void loadHeadPic(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.avatar_logout).error(R.mipmap.avatar_logout))
                .into(imageView);
    }

    /**
     * A round avatar; the logged-out avatar shows when the address fails.
     */
    public static void loadCirclePic(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform().error(R.mipmap.avatar_logout)).into(imageView);
    }

    public static void loadCirclePicForDrawableResources(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    private static final String[] CONSTELLATIONS = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** The day of each month on which its first sign (水瓶座 in January) begins. */
    private static final int[] CONSTELLATION_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * The star sign of a "yyyy-MM-dd" date, e.g. "2000-03-21" gives 白羊座.
     */
    public static String getConstellations(String date) {
        String[] parts = date.split("-");
        int month = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[2]);
        int index = day < CONSTELLATION_DAYS[month - 1] ? month - 2 : month - 1;
        return CONSTELLATIONS[index < 0 ? 11 : index];
    }
}
