/*
 * Defines string codes for task categories and, in the nested TaskApiCode class, for task actions;
 * because they are compile-time constants, the nested ones are read as TaskCode.TaskApiCode.X
 * without any instance.
 */
package com.midevik.app.constant;

public class TaskCode {
    public static final String ONCETASK = "code_once"; //单次任务   含新手任务
    public static final String DAILYTASK = "code_daily"; //每日任务
    public static final String SIGNINTASK = "code_sigin";//每日签到
    public class TaskApiCode{
        public static final String WATCHADS="api_watchads";//查看广告
        public static final String PLAYGAME="api_playgame";//玩游戏
        public static final String PROFILE="api_profile";//上传头像
        public static final String SIGNIN="api_signIn";//签到
        public static final String ADDFRIEND="api_addfriend";//添加好友
        public static final String SHARE="api_share";//分享游戏
    }

}
