// Stand-in for the NetEase UIKit's SessionCustomization: what a chat screen offers besides text;
// here the actions it shows as buttons.
package com.netease.nim.uikit.api.model.session;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.util.ArrayList;

public class SessionCustomization {
    /** The battle invites, one per game of the latest game list (the app fills it). */
    public static ArrayList<BaseAction> mideVikActions = new ArrayList<>();

    /** The actions the chat screen offers, in this order. */
    public ArrayList<BaseAction> actions;
}
