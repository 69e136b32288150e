/*
 * Shows the app's label from the application info and "V" plus the version name from the package
 * manager, with a back button that closes the screen.
 */
package com.midevik.app.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midevik.app.R;

/**
 * 关于: the app's name and version name.
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_about_name)
    TextView tvName;
    @BindView(R.id.tv_about_version)
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(this, R.color.color_white);
        // Dark icons, since the bar was just painted white.
        changStatusIconCollor(true);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        tvName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        // The lookup names this app's own package, so the catch only logs, and the version line
        // keeps whatever the layout gave it.
        try {
            tvVersion.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
