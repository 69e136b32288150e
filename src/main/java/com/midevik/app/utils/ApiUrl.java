/*
 * Builds the server request URLs, each by joining the shared base address with a fixed relative
 * path and query. The no-argument builders need no state, while the statistics, ad,
 * chat-registration and recent-games builders read the current login token from UserManager at
 * call time. Callers pass the returned string to their own HTTP code; values such as phone number,
 * game id and name are appended to the query exactly as given.
 */
package com.midevik.app.utils;

import com.midevik.app.UserManager;
import com.midevik.app.constant.Constant;

public class ApiUrl {
    /**
     * Read once when the class loads, so every URL shares this prefix.
     */
    private final static String baseUrl = Constant.BaseUrl;

    /**
     * 手机验证码登录
     * @return url
     */
    public static String getPhoneLoginUrl(){
        return baseUrl+"code.aspx?o=v";
    }
    /**
     * 第三方登陆 发送用户所有信息
     * @return url
     */
    public static String sendOtherLoginUserInfoUrl(){
        return baseUrl+"user.aspx?o=c";
    }
    /**
     * 发送图片
     * @return url
     */
    public static String sendImgUrl(){ return baseUrl+"user.aspx?o=m"; }
    /**
     * 获取上传token
     * @return url
     */
    public static String getQiNiuTokenUrl(String token , String name){ return baseUrl+"oss.aspx?o=u&token="+token+"&name="+name; }

    /**
     * 获取手机验证码
     * @param  phoneNum 手机号
     * @return url
     */
    public static String getPhoneCodeUrl(String phoneNum){
        // Adds the result of U.getAndroidId() as the di parameter after the phone number.
        return baseUrl+"code.aspx?o=g&mob="+phoneNum+"&di="+ U.getAndroidId();
    }

    /**
     * 获取新token
     * @return url
     */
    public static String getNewTokenUrl(){
        return baseUrl+"login.aspx?o=i";
    }

    /**
     * 获取游戏列表
     * @return url
     */
    public static String getGameListUrl(){
        // Page 1 and page size 32 are fixed, so only the first 32 entries can be requested.
        return baseUrl+"games.aspx?o=l&p="+1+"&ps=32";
    }
    /**
     * 获取广告游戏列表
     * @return url
     */
    public static String getAdGameListUrl(){
        // The token is read from mUserData when the call is made, so mUserData must be set before
        // this is called or a NullPointerException follows.
        return baseUrl+"ads.aspx?o=a&token="+UserManager.getInstance().mUserData.token+"&tid=2";
    }

    /**
     * 进入游戏统计
     * @param gid 游戏id
     * @return url
     */
    public static String getStatisticsForComeInGame(String gid){
        return baseUrl+"games.aspx?o=i&gid="+gid+"&token="+UserManager.getInstance().mUserData.token;
    }
    /**
     * 退出游戏统计
     * @return url
     */
    public static String getStatisticsForExitGame(String gct,int score,int re){
        // Score and re are ints, so they are turned into decimal text by string concatenation.
        return baseUrl+"games.aspx?o=o&gct="+gct+"&token="+UserManager.getInstance().mUserData.token+"&s="+score+"&re="+re;
    }
    /**
     * 注册云信接口
     * @return url
     */
    public static String getRegistYunXinUrl(){
        return baseUrl+"devyxin.aspx?o=i&token="+UserManager.getInstance().mUserData.token;
    }
    /**
     * 最近游戏
     * @return url
     */
    public static String getRecentPlayGamesUrl(){
        return baseUrl+"games.aspx?o=r&p="+1+"&ps=9&token="+UserManager.getInstance().mUserData.token;
    }
}
