/*
 * Takes the AdModel passed in the intent, puts its title in the header and loads its url in a
 * WebView, with a back button that closes the screen.
 */
package com.midevik.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midevik.app.R;
import com.midevik.app.model.AdModel;

/**
 * 广告: the ad's title over its url in a WebView. The extras carry "bundle" holding "adData".
 */
public class AdActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.wv_ad)
    WebView wvAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(this, R.color.color_white);
        // Dark icons so they show on the white bar.
        changStatusIconCollor(true);
        setContentView(R.layout.activity_ad);
        ButterKnife.bind(this);
        AdModel adModel = (AdModel) getIntent().getBundleExtra("bundle").getSerializable("adData");
        tvTitle.setText(adModel.title);
        // Ad pages that run scripts or keep data in localStorage need both of these settings.
        wvAd.getSettings().setJavaScriptEnabled(true);
        wvAd.getSettings().setDomStorageEnabled(true);
        // Links open inside this WebView.
        wvAd.setWebViewClient(new WebViewClient());
        // Loaded only after the client is set, so links and redirects from the first page also
        // stay in this view.
        wvAd.loadUrl(adModel.url);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
