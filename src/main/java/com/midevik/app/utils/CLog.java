/*
 * Wraps android.util.Log under the fixed tag "TGA". Output is off until openDebug is called, and
 * once on it stays on for the rest of the process.
 */
package com.midevik.app.utils;

import android.util.Log;

public class CLog {
    /**
     * Static and never reset, so one openDebug call turns on logging for every caller.
     */
    private static boolean flag = false;
    public static void openDebug(){
        flag = true;
    }
    public static void i(String msg){
        if(flag) {
            Log.i("TGA", msg);
        }
    }
    public static void e(String msg){
        if(flag) {
            Log.e("TGA", msg);
        }
    }
    public static void d(String msg){
        if(flag) {
            Log.d("TGA", msg);
        }
    }
    public static void v(String msg){
        if(flag) {
            Log.v("TGA", msg);
        }
    }
    public static void w(String msg){
        if(flag) {
            Log.w("TGA", msg);
        }
    }
}
