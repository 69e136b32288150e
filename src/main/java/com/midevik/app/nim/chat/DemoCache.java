package com.midevik.app.nim.chat;

/**
 * Chat state of this process: the IM account logged in (set by LoginManager after the IM login)
 * and whether the main screen is running.
 */
public class DemoCache {
    private static String account;
    private static boolean mainTaskLaunching;

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static void setMainTaskLaunching(boolean mainTaskLaunching) {
        DemoCache.mainTaskLaunching = mainTaskLaunching;
    }
}
