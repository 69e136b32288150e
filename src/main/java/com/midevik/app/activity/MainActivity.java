/*
 * Home screen that shows a grid of games and a rotating ad banner, and offers app updates.
 * onCreate loads the ads and the game list with cache-first requests, so each success callback can
 * run twice, once from the cache and once from the network. It then reads the installed
 * versionCode and asks the server for the latest version. A higher version opens a dialog whose
 * update button downloads an APK, checks that it carries this app's package name and signing
 * certificates, and opens the system installer. The avatar button leads to MineActivity or
 * LoginActivity depending on UserManager's login state.
 */
package com.midevik.app.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midevik.app.constant.Constant;
import com.midevik.app.R;
import com.midevik.app.UserManager;
import com.midevik.app.adapter.MainAdapter;
import com.midevik.app.http.BeanCallBack;
import com.midevik.app.model.AdModel;
import com.midevik.app.model.BaseData;
import com.midevik.app.model.GameModel;
import com.midevik.app.model.VersionEntity;
import com.midevik.app.utils.U;
import com.midevik.app.view.MyGridView;
import com.midevik.app.widget.adRotatorComponent.Advertisements;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */

public class MainActivity extends BaseActivity {

    @BindView(R.id.gridView)
    MyGridView gridView;
    @BindView(R.id.iv_person)
    ImageView ivPerson;
    @BindView(R.id.ll_ad)
    LinearLayout llAd;

    /**
     * Backs the grid adapter; it is cleared and refilled on each successful list response rather
     * than replaced.
     */
    public ArrayList<GameModel> listData = new ArrayList<>();

    /**
     * Ads kept in the same order as the banner pages, so a banner position indexes this list
     * directly.
     */
    ArrayList<AdModel> adModels = new ArrayList<>();
    private View adView;
    private Advertisements mAdvertisements;
    /**
     * Created with the activity on the main thread, so runnables posted here, such as the install
     * step after a download, run on the main thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(this, R.color.color_ffc107);
        setContentView(R.layout.activity_main_r);
        ButterKnife.bind(this);
        initAd();
        initData();
        // getPackageInfo must run before checkVersion because the version comparison reads
        // versionCode, which stays 0 until it is set here.
        getPackageInfo();
        checkVersion(false);
        ivPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read on each tap, so the target follows the current UserManager
                // state.
                if (UserManager.getInstance().beLogin) {
                    startActivity(new Intent(MainActivity.this, MineActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            }
        });
    }

    private void initData() {
        String url = Constant.BaseUrl + "games.aspx?o=l&p=1&ps=30";
        // FIRST_CACHE_THEN_REQUEST delivers any cached response through onCacheSuccess first and
        // then the network response through onSuccess; both rebuild the grid when status is 0, and
        // other statuses leave the current grid in place.
        OkHttpUtils.get(url).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST).execute(new BeanCallBack<BaseData<GameModel>>() {

            @Override
            public void onSuccess(BaseData<GameModel> baseData, Call call, Response response) {
                if (baseData.status == 0) {
                    listData.clear();
                    listData.addAll(baseData.data);
                    gridView.setAdapter(new MainAdapter(MainActivity.this, listData));
                }
            }

            @Override
            public void onCacheSuccess(BaseData<GameModel> baseData, Call call) {
                super.onCacheSuccess(baseData, call);
                // The cached result goes through the same handling as a network one, with a null
                // Response that onSuccess never reads.
                onSuccess(baseData, call, null);
            }
        });
    }

    /**
     * 初始化广告牌
     */
    private void initAd() {
        String url = Constant.BaseUrl + "ads.aspx?o=a&token=" + UserManager.getInstance().mUserData.token + "&tid=2";
        OkHttpUtils.get(url).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST).execute(new BeanCallBack<BaseData<AdModel>>() {
            @Override
            public void onSuccess(BaseData<AdModel> baseData, Call call, Response response) {
                if (baseData.status == 0) {
                    adModels.clear();
                    adModels.addAll(baseData.data);
                    // Each successful response, whether cached or fresh, rebuilds the banner.
                    setDataHeader();
                }
            }

            @Override
            public void onCacheSuccess(BaseData<AdModel> baseData, Call call) {
                super.onCacheSuccess(baseData, call);
                onSuccess(baseData, call, null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so the avatar matches the login state after returning from
        // LoginActivity or MineActivity.
        if (UserManager.getInstance().beLogin) {
            U.loadCirclePic(this, UserManager.getInstance().mUserData.headpic, ivPerson);
        } else {
            ivPerson.setImageDrawable(getResources().getDrawable(R.mipmap.me_btn));
        }
    }

    /**
     * check only controls feedback when no update exists: true shows a toast, while false, as
     * passed from onCreate, stays silent.
     */
    private void checkVersion(boolean check) {
        String url = Constant.BaseUrl + "ver.aspx?o=g";
        OkHttpUtils.post(url).execute(new BeanCallBack<BaseData<VersionEntity>>() {
            @Override
            public void onSuccess(BaseData<VersionEntity> versionEntityBaseModel, Call call, Response response) {
                dismissProgressDialog();
                if (versionEntityBaseModel.status == 0) {
                    // Only the first entry is used; its vnum is parsed as an int and compared with
                    // the installed versionCode, so with versionCode 12 a vnum of "13" opens the
                    // dialog and "12" does not.
                    if (Integer.parseInt(versionEntityBaseModel.data.get(0).vnum) > versionCode) {
                        // Kept in the field so onRequestPermissionsResult can start the download
                        // after the permission prompt.
                        data = versionEntityBaseModel.data.get(0);
                        showUpdateDialog(data);
                    } else if (check) {
                        U.ShowToast("当前是最新版本");
                    }
                }
            }
        });
    }

    private String versionName;
    private int versionCode;


    private void getPackageInfo() {
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置轮播头数据
     */
    private void setDataHeader() {
        // With no ads, any existing banner is left untouched.
        if (adModels.size() == 0) {
            return;
        }
        JSONArray advertiseArray = new JSONArray();

        for (int i = 0; i < adModels.size(); i++) {

            try {
                JSONObject head_img = new JSONObject();
                head_img.put("head_img", adModels.get(i).pic);
                head_img.put("adTitle", adModels.get(i).title);
                advertiseArray.put(head_img);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Because setDataHeader can run twice (cache, then network), the previous banner's timer
        // is stopped and its view removed before a new one is added, so only one banner and one
        // timer are active.
        if (llAd != null && adView != null) {
            if (mAdvertisements != null) {
                mAdvertisements.StopTimer();
            }
            llAd.removeAllViews();
            adView = null;
        }
        mAdvertisements = new Advertisements(this, false, 1500);
        adView = mAdvertisements.initView(advertiseArray);
        llAd.addView(adView);
        // pos is used as an index into adModels, which relies on advertiseArray having been built
        // in the same order.
        mAdvertisements.setAdItmeOnClickListener(new Advertisements.AdOnClickListener() {
            @Override
            public void adOnClick(int pos) {
                AdModel model = adModels.get(pos);
                Log.e("lt---", "pos==" + pos + "name===" + model.title);
            }
        });


    }

    VersionEntity data;

    /**
     * The dialog cannot be dismissed by back or by an outside touch; a cancel button is added only
     * when data.type is "0", otherwise the update button is the only way out.
     */
    private void showUpdateDialog(final VersionEntity data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本更新");
        builder.setCancelable(false);
        builder.setMessage(data.version + "\n" + data.desc);
        if (android.text.TextUtils.equals(data.type, "0")) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The download waits for READ_EXTERNAL_STORAGE; if it is missing, the request uses
                // code 1231 and the download resumes in onRequestPermissionsResult.
                String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                if (!selfPermissionGranted(permission)) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                            permission}, 1231);
                } else {
                    downloadFile(data.url);
                }
            }
        })
                .create().show();
    }

    public void downloadFile(String url) {
        OkHttpUtils.get(url).execute(new FileCallback(Constant.BaseSdCardPath + "apk", "test.apk") {
            @Override
            public void onSuccess(final File file, Call call, Response response) {
                // Verification and installation are posted to handler so they run on the main
                // thread, where startActivity and the toast are called.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSignedAsInstalledApp(file)) {
                            installApk(file);
                        } else {
                            U.ShowToast("安装包校验失败");
                        }
                    }
                });
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                Log.e("lt--", "currentSize ==" + currentSize + "totalSize" + totalSize + "progress" + progress);
            }
        });
    }

    /**
     * Returns true only when the archive can be parsed, declares this app's package name, has at
     * least one signature, and its signature array equals the installed app's in length and order;
     * every other case, including a failed lookup, returns false.
     */
    private boolean isSignedAsInstalledApp(File file) {
        PackageManager manager = getPackageManager();
        PackageInfo archive = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !TextUtils.equals(archive.packageName, getPackageName())) {
            return false;
        }
        Signature[] archiveSignatures = archive.signatures;
        if (archiveSignatures == null || archiveSignatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archiveSignatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected void installApk(File file) {
        //通过Provider方式，适配7.0及以上设备
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(this, "com.midevik.app.fileprovider", file);//与清单文件对应
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri,
                    "application/vnd.android.package-archive");
            startActivity(install);
        } else {
            //调用系统界面进行apk文件安装
            Intent install = new Intent(Intent.ACTION_VIEW);
            // Older versions accept a plain file Uri.
            install.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission is checked again rather than read from grantResults; if granted, the
        // download continues with the stored data, and if denied, the missing-permission dialog is
        // shown.
        if (requestCode == 1231) {
            String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            if (!selfPermissionGranted(permission)) {
                //权限没有获取到
                showMissingPermissionDialog();
            } else {
                //权限被用户同意
                downloadFile(data.url);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // Back is consumed here and handed to U.mainExit; returning true stops the default back
        // handling that would finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            U.mainExit(this);
            Log.e("lt------------", "主页退到后台执行");
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
