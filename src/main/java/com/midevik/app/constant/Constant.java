/*
 * Holds app-wide settings as static fields: the API base URL that request paths are appended to,
 * default image URLs, image sizing values, the share link base and the ad identifiers.
 */
package com.midevik.app.constant;

import android.os.Environment;

public class Constant {

    public static  String BaseUrl = "http://api.minigames.example/api/";
    public static  String defaultIcon = "http://minigames.example/pub/default/default.png";
    public static  String defaultdialogIcon = "http://minigames.example/pub/default/dialogbg.png";
    public static  int UserIconWidth = 500;
    public static  float PictureWidth = 900;
    public static  String ShareUrl = "http://minigames.example/gameshare/";
    public static final String AdAPPId = "YOUR_AD_APP_ID",AdCodeId = "YOUR_AD_CODE_ID",AdAppName = "抖游小游戏_android";

    /**
     * This is evaluated once, when the class loads, from the external storage root.
     */
    public static  String BaseSdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MideVik/";// 存储的目录地址
}
