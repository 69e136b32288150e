package com.midevik.app.js;

/**
 * The calls the app makes into a game page.
 */
public class InnerJS {

    /**
     * Starts a single-player game for the user; json is {"uid","gid","uIcon","uName"}.
     */
    public static String getStartIndividualGameJS(String json) {
        return "javascript:startIndividualGame(" + json + ")";
    }
}
