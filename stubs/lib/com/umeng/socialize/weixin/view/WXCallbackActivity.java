// Stand-in for the Umeng social SDK's WXCallbackActivity, the screen WeChat returns to. No WeChat is
// reached by the stand-in, so it only closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
