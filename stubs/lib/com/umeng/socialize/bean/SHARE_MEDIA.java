// Stand-in for the Umeng social SDK's SHARE_MEDIA: the sign-in and share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ"),
    SINA("新浪微博"),
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /** The platform's name as the share board and the stand-in accounts show it. */
    public String getShowWord() {
        return showWord;
    }
}
