package com.midevik.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信登录的回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}
