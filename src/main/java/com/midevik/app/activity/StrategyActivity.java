/*
 * Shows a game guide: onCreate takes a serialized game model from the launching intent, and
 * setData decodes its Base64 description into UTF-8 HTML and loads it into a JavaScript-enabled
 * WebView. The OK button closes the screen with a fade.
 */
package com.midevik.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midevik.app.R;
import com.midevik.app.model.GameModel;

import java.io.UnsupportedEncodingException;

/**
 * 游戏攻略
 */

public class StrategyActivity extends Activity {

    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.wv_strategy)
    WebView wvStrategy;
    private GameModel mGameModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_strategy);
        ButterKnife.bind(this);
        // The caller must put a Bundle under "bundle" holding the game model under "gameData";
        // without it bundle is null and this line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mGameModel = (GameModel) bundle.getSerializable("gameData");
        setData();
    }

    private void setData() {

        wvStrategy.getSettings().setJavaScriptEnabled(true);
        wvStrategy.setWebChromeClient(new WebChromeClient());

        wvStrategy.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Returning false lets the WebView load clicked links itself rather than handing
                // them to another app.
                return false;
            }
        });

        Log.e("lt---", mGameModel.getDesc().toString());
        // getDesc() must be Base64 text; DEFAULT accepts line breaks, and malformed input makes
        // decode throw IllegalArgumentException.
        byte[] content=Base64.decode(mGameModel.getDesc(),Base64.DEFAULT);
        try {

           String des= new String(content,"UTF-8");
            Log.e("lt---", des);
                // With a null base URL the page's origin is about:blank, so relative links in the
                // guide resolve against no host.
                wvStrategy.loadDataWithBaseURL(null, des, "text/html", "utf-8", null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.tv_ok)
    public void onViewClicked() {
        finish();
        // Called after finish so the fade replaces the default exit animation of this screen.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
}
