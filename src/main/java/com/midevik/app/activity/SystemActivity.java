/*
 * Settings screen that shows cache size and clears it, toggles push registration, checks the
 * server for a newer version and installs a downloaded update, and logs the user out. onCreate
 * reads the installed version, sums cache sizes and restores the push switch from preferences
 * before attaching its listener. The version check fills the data field, which both the update
 * dialog and the permission callback read to start the download. The package is installed only
 * when its signatures match the installed app's. Logout goes through a confirmation dialog that
 * calls the server and then the local login manager.
 */
package com.midevik.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midevik.app.constant.Constant;
import com.midevik.app.R;
import com.midevik.app.UserManager;
import com.midevik.app.http.BeanCallBack;
import com.midevik.app.manager.LoginManager;
import com.midevik.app.model.BaseData;
import com.midevik.app.model.UserModel;
import com.midevik.app.model.VersionEntity;
import com.midevik.app.utils.U;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.netease.nim.uikit.utils.StatusBarUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 系统设置页面
 */

public class SystemActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_cache)
    LinearLayout llCache;
    @BindView(R.id.tv_cache)
    TextView tvCache;
    @BindView(R.id.push_btn)
    Switch pushBtn;
    @BindView(R.id.ll_version_btn)
    LinearLayout llVersionBtn;
    @BindView(R.id.ll_about_btn)
    LinearLayout llAboutBtn;
    private String versionName;
    /**
     * Starts true and is only ever set to false, by a pushState of "0" in the responses handled by
     * getPushState and changePushState.
     */
    private boolean push = true;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_login_btn)
    TextView tvLoginBtn;
    /**
     * Filled by getPackageInfo in onCreate; checkVersion compares the server's vnum against it. If
     * the package lookup fails it stays 0, so any positive vnum counts as newer.
     */
    private int versionCode;
    /**
     * The newer version found by checkVersion; onRequestPermissionsResult reads its url to start
     * the download once storage permission is granted.
     */
    VersionEntity data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);
        ButterKnife.bind(this);

        changStatusIconCollor(true);
        StatusBarUtil.setStatusBarLightMode(getWindow());
        // Runs before any version check can be triggered, because it fills versionCode and the
        // version label.
        getPackageInfo();

        // A failure while sizing the cache is only printed; the cache label then keeps its layout
        // text.
        try {
            String catchFileSize = getTotalCacheSize();
            tvCache.setText(catchFileSize + "MB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The saved choice (default on) is applied before the listener is attached, so restoring
        // it does not register or unregister push.
        if (U.getPreferences("push", true)) {
            pushBtn.setChecked(true);
        } else {
            pushBtn.setChecked(false);
        }
        pushBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // The Android ID is passed as the registration token; the preference is saved
                    // at once, whatever the asynchronous registration result.
                    registXg(SystemActivity.this, U.getAndroidId());
                    U.savePreferences("push", true);
                } else {
                    // Off is saved before unregistering; the unregister outcome is only logged.
                    U.savePreferences("push", false);
                    XGPushManager.unregisterPush(SystemActivity.this, new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object data, int flag) {
                            Log.e("lt---", "推送---关闭-----成功");
                        }

                        @Override
                        public void onFail(Object data, int errCode, String msg) {
                            Log.e("lt---", "推送关闭失败" + errCode + ",错误信息：" + msg);
                        }
                    });
                }
            }
        });
    }

    private void registXg(Context context, String token) {
        // Turns on the push library's debug logging for this context, then registers; both
        // callbacks only log the result.
        XGPushConfig.enableDebug(context, true);
        XGPushManager.registerPush(context, token, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.e("lt---", "推送注册成功，设备token为：" + data.toString());
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.e("lt---", "推送注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }


    /**
     * Adds the sizes in MB of the app cache directory and the fixed external folder, formatted
     * with at most two decimals and no trailing zeros, e.g. 1.5 + 0.256 gives "1.76" and 1.0 + 1.0
     * gives "2"; the caller appends "MB".
     */
    public String getTotalCacheSize() throws Exception {
        DecimalFormat df = new DecimalFormat("#.##");
        double catcheApp = getSize(getCacheDir());
        File file = new File("/sdcard/dibo/");
        double sdCatch= getSize(file);

        return df.format(catcheApp + sdCatch);
    }

    /**
     * Recursive: a directory sums its children and a file contributes length / 1024 / 1024, e.g.
     * 3145728 bytes gives 3.0; a missing path contributes 0 after printing a message.
     */
    public double getSize(File file) {   //获取文件大小
        double size = 0;
        if (file.exists()) {
            if (!file.isFile()) {      //如果下面还有文件
                File fl[] = file.listFiles();
                for (File f : fl) {
                    size = size + getSize(f);
                }
            } else {
                size = file.length() / 1024.0 / 1024.0;
                System.out.println(file.getName() + " : " + size + "MB");
            }
        } else {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
        }

        return size;
    }

    /**
     * Deletes only the direct children of a directory; File.delete fails on a non-empty
     * subdirectory, so those stay.
     */
    private void deleteFilesByDirectory(File directory) {
        //删除目录下的文件
        if (directory != null && directory.exists() && directory.isDirectory()) {

            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * Deletes four locations in turn; each deleteDir result is ignored, so the caller cannot tell
     * whether everything was removed.
     */
    public void clearAllCache() {
        //内部缓存
        deleteDir(this.getCacheDir());
        //SD卡
        File file=new File("/sdcard/dibo/");
        deleteDir(file);
        //SD卡
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The external cache directory is only touched while external storage is mounted.
            deleteDir(this.getExternalCacheDir());
        }
        // The parent of getFilesDir is the app's data directory, so this targets its cache
        // subfolder by path.
        File fileObj = new File(this.getApplicationContext().getFilesDir().getAbsoluteFile().getParent() + "/cache");
        deleteDir(fileObj);
    }

    /**
     * Depth-first delete: children go first because a directory can only be deleted once empty.
     * The first failing child stops the walk and returns false, leaving later siblings in place.
     * The passed directory itself is deleted last; a plain file is deleted directly.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    private void getPushState() {
        String url = Constant.BaseUrl + "info/getPushState";
        // On status 0 the switch is made visible, and push becomes false when the first returned
        // record's pushState is "0"; other values leave push unchanged.
        OkHttpUtils.post(url).execute(new BeanCallBack<BaseData<UserModel>>() {
            @Override
            public void onSuccess(BaseData<UserModel> userModelBaseBean, Call call, Response response) {
                if (userModelBaseBean.status == 0) {
                    pushBtn.setVisibility(View.VISIBLE);
                    if (userModelBaseBean.data.size() > 0) {
                        if (TextUtils.equals(userModelBaseBean.data.get(0).pushState, "0")) {
                            push = false;
                        }
                    }
                }
            }
        });
    }

    private void changePushState(int state) {
        String url = Constant.BaseUrl + "info/updatePushState";
        // Sends state as pushState and handles the reply as getPushState does, without changing
        // the switch's visibility.
        OkHttpUtils.post(url).params("pushState", state).execute(new BeanCallBack<BaseData<UserModel>>() {
            @Override
            public void onSuccess(BaseData<UserModel> userModelBaseBean, Call call, Response response) {
                if (userModelBaseBean.status == 0) {
                    if (userModelBaseBean.data.size() > 0) {
                        if (TextUtils.equals(userModelBaseBean.data.get(0).pushState, "0")) {
                            push = false;
                        }
                    }
                }
            }
        });

    }

    @OnClick({R.id.iv_back, R.id.ll_cache, R.id.ll_version_btn, R.id.tv_login_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_cache:
                clearAllCache();
                // The label is set to 0MB directly rather than recomputed, and the toast shows
                // even if some files could not be deleted.
                tvCache.setText("0MB");
                Toast.makeText(this, "清除缓存成功！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_version_btn:
                // true makes checkVersion report when no newer version exists.
                checkVersion(true);
                break;
            case R.id.tv_login_btn:

                ShowHintDialog("确定要退出登录吗?");

                break;
        }
    }

    public void logout() {

        // The current user's token goes in the query string, so this needs UserManager to hold
        // user data when called.
        String url= Constant.BaseUrl+"login.aspx?o=o&token="+ UserManager.getInstance().mUserData.token;
        OkHttpUtils.get(url).execute(new BeanCallBack<BaseData<UserModel>>() {
            @Override
            public void onSuccess(BaseData<UserModel> userModelBaseBean, Call call, Response response) {
                // Any successfully parsed response shows the success toast; its status is not
                // checked.
                U.ShowToast("退出成功");
            }
        });
    }

    /**
     * Only the first returned record is used: its vnum is parsed as an int and compared with
     * versionCode, e.g. vnum "12" against versionCode 10 stores the record in data and opens the
     * update dialog. When it is not newer, check decides whether the "latest version" toast
     * appears. A non-numeric vnum makes parseInt throw.
     */
    private void checkVersion(final boolean check) {
        String url = Constant.BaseUrl + "ver.aspx?o=g";
        OkHttpUtils.post(url).execute(new BeanCallBack<BaseData<VersionEntity>>() {
            @Override
            public void onSuccess(BaseData<VersionEntity> versionEntityBaseModel, Call call, Response response) {
                dismissProgressDialog();
                if (versionEntityBaseModel.status == 0) {
                    if (Integer.parseInt(versionEntityBaseModel.data.get(0).vnum) > versionCode) {
                        data = versionEntityBaseModel.data.get(0);
                        showUpdateDialog(data);
                    } else {
                        if (check) {
                            U.ShowToast("当前是最新版本");
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取当前版本号
     */
    private void getPackageInfo() {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            // Flag 0 requests only the basic package fields, which is all the version name and
            // code need.
            info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
            tvVersion.setText("version " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void showUpdateDialog(final VersionEntity data) {
        AlertDialog mDialog = new AlertDialog.Builder(this)
                .setTitle("版本更新")
                .setMessage(data.version + "\n" + data.desc)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // The cancel button has no action; the dialog closes itself on any button
                    // click.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                    }
                }).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Without read permission the request uses code 1231, and the download
                        // then starts from onRequestPermissionsResult, which checks that same
                        // code.
                        if (!selfPermissionGranted("android.permission.READ_EXTERNAL_STORAGE")) {
                            ActivityCompat.requestPermissions(SystemActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1231);
                        } else {
                            downloadFile(data.url);
                        }
                    }
                }).create();
        mDialog.show();

    }

    public void downloadFile(String url) {
        // The package is saved as douyou.apk under the apk folder of Constant.BaseSdCardPath;
        // progress is only logged.
        OkHttpUtils.get(url)
                .execute(new FileCallback(Constant.BaseSdCardPath + "apk", "douyou.apk") {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        // A package whose signature check fails is deleted instead of being
                        // offered for install.
                        if (isSignedAsThisApp(file)) {
                            installApk(file);
                        } else {
                            file.delete();
                            U.ShowToast("安装包校验失败");
                        }
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                        Log.e("lt--", "currentSize ==" + currentSize + "totalSize" + totalSize + "progress" + progress);
                    }
                });


    }

    private boolean isSignedAsThisApp(File file) {
        PackageManager manager = getPackageManager();
        // Reads the package name and signing signatures straight from the downloaded file. The
        // file is rejected when it cannot be parsed, carries no signatures or names a different
        // package.
        PackageInfo archive = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order, so a
            // match needs the same signatures in the same order.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");

        // The URI comes from getUriForFile and the read grant lets the installer open it; the MIME
        // type marks it as an Android package.
        intent.setDataAndType(getUriForFile(this, file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1231) {
            // Either storage permission is enough to proceed; data was set by checkVersion before
            // the update dialog could request permission.
            if (selfPermissionGranted("android.permission.READ_EXTERNAL_STORAGE") || selfPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                downloadFile(data.url);
            } else {
                showMissingPermissionDialog();
            }

        }
    }


    //退出登录确定提示框
    @Override
    public void ShowHintDialog(String hint) {
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this, R.style.dialog_themes).create();
        dialog.show();
        //在dialog.show()之后执行下面代码
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Clearing the focus flags and asking for a visible soft input lets the dialog take focus
        // and show the keyboard over it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setCanceledOnTouchOutside(false); // 外部点击不取消

        Window w = dialog.getWindow();
        w.setContentView(R.layout.dialog_hint);
        w.setWindowAnimations(R.style.dialogAnim);
        WindowManager.LayoutParams lp = w.getAttributes();
        // Full width is applied after the window has its content; the height keeps what the layout
        // gives.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
        w.setAttributes(lp);

        TextView textViewHint = w.findViewById(R.id.dialog_hint_text);
        textViewHint.setText(hint);
        Button buttonHintOK = w.findViewById(R.id.dialog_hint_ok);
        Button buttonHintCancel = w.findViewById(R.id.dialog_hint_cancel);

        buttonHintOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server logout is sent with the user's token before the local login state is
                // cleared; this activity is not finished, so Back returns here.
                dialog.dismiss();
                logout();
                LoginManager.logOut();
                startActivity(new Intent(SystemActivity.this, MainActivity2.class));
            }
        });

        buttonHintCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog; the user stays logged in.
                dialog.dismiss();
            }
        });
    }

}
