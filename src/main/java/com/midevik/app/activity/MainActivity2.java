/*
 * Main screen hosting two pager tabs, a games fragment and the recent-contacts fragment, along
 * with login-aware header buttons. onCreate asks for runtime permissions, reads the installed
 * version code, queries the server for a newer build and logs into the chat service. A newer build
 * leads to an update dialog, a permission check, an APK download to external storage and the
 * system installer. EventBus events from elsewhere in the app re-run chat login, refresh the
 * recent contacts or show the new-friend dot. Notification intents delivered through onNewIntent
 * open a one-to-one chat or switch to the messages tab.
 */
package com.midevik.app.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.midevik.app.constant.Constant;
import com.midevik.app.R;
import com.midevik.app.UserManager;
import com.midevik.app.fragment.GameFragment;
import com.midevik.app.http.BeanCallBack;
import com.midevik.app.manager.LoginManager;
import com.midevik.app.model.BaseData;
import com.netease.nim.uikit.event.EventMdel;
import com.midevik.app.model.VersionEntity;
import com.midevik.app.nim.chat.DemoCache;
import com.midevik.app.nim.chat.UserUpdateHelper;
import com.midevik.app.nim.chatUi.AddFriendActivity;
import com.midevik.app.nim.session.SessionHelper;
import com.midevik.app.utils.CLog;
import com.midevik.app.utils.U;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.event.MessageEvent;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nim.uikit.utils.StatusBarUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity2 extends BaseActivity {
    /**
     * Dot on the add-friend button; its visibility mirrors the "readAdd" preference, where true
     * means the user has already opened the add-friend screen.
     */
    @BindView(R.id.tab_new_indicator)
    ImageView tab_new_indicator;

    private static final int BASIC_PERMISSION_REQUEST_CODE = 100;
    ViewPager viewPager;
    TabLayout tab;
    @BindView(R.id.iv_person)
    ImageView ivPerson;
    @BindView(R.id.iv_add_friend)
    ImageView ivAddFriendBtn;

    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private RecentContactsFragment recentContactsFragment;

    /**
     * Permissions requested together at startup under BASIC_PERMISSION_REQUEST_CODE; the result is
     * routed back to the annotated success and failure handlers below.
     */
    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Tab title and fragment pairs in pager order; index 1 is the messages tab, which
     * parseNotifyIntent selects by position.
     */
    private List<Pair<String, Fragment>> items;
    /**
     * Installed versionCode from getPackageInfo; it stays 0 if the package lookup fails, so any
     * server version above 0 then counts as newer.
     */
    private int versionCode;
    private String versionName;
    /**
     * Latest server version, kept so the download can start from onRequestPermissionsResult once
     * storage permission is granted.
     */
    VersionEntity data;
    /**
     * Created while the activity is built on the main thread, so posted runnables such as the APK
     * install run on the UI thread.
     */
    Handler handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarLightMode(getWindow());
        setContentView(R.layout.activity_main_r2);
        ButterKnife.bind(this);
        // Registration is paired with the unregister in onDestroy; onEvent below receives events
        // only while registered.
        EventBus.getDefault().register(this);
        viewPager = findViewById(R.id.viewPager);
        tab = findViewById(R.id.tab);

        requestBasicPermission();
        initView();
        getPackageInfo();
        // false keeps the "already latest" toast quiet; only a manual check would show it.
        checkVersion(false);
        loginYunXin();
        setVivoBadge();
        ivPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().beLogin) {
                    startActivity(new Intent(MainActivity2.this, MineActivity.class));
                } else {
                    startActivity(new Intent(MainActivity2.this, LoginActivity.class));
                }
            }
        });
        ivAddFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().beLogin) {
                    startActivity(new Intent(MainActivity2.this, AddFriendActivity.class));
                    tab_new_indicator.setVisibility(View.GONE);
                    U.savePreferences("readAdd", true);
                } else {
                    startActivity(new Intent(MainActivity2.this, LoginActivity.class));
                }
            }
        });
        // Posted so that settab runs after onCreate returns, by which time setupWithViewPager
        // below has created the tab views it resizes.
        tab.post(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void run() {
                try {
                    settab();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
        items = new ArrayList<>();
        GameFragment gameFragment = new GameFragment();
        recentContactsFragment = new RecentContactsFragment();
        Bundle bundle = new Bundle();
        // Passes the friend-list activity class to the recent-contacts fragment through its
        // arguments.
        bundle.putSerializable("class", MyFriendActivity.class);
        recentContactsFragment.setArguments(bundle);
        items.add(new Pair<String, Fragment>("游戏", gameFragment));
        items.add(new Pair<String, Fragment>("消息", recentContactsFragment));

        viewPager.setAdapter(new MainAdapter(getSupportFragmentManager()));
        tab.setupWithViewPager(viewPager);
    }

    private void initView() {
        // The default of true hides the dot on first launch, until an ADDFRIEND event stores
        // false.
        if (U.getPreferences("readAdd", true)) {
            tab_new_indicator.setVisibility(View.GONE);
        } else {
            tab_new_indicator.setVisibility(View.VISIBLE);
        }
    }

    private void requestBasicPermission() {
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS);
        MPermission.with(MainActivity2.this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 1231 is the code used by the update dialog's storage-permission request; every other
        // code goes to MPermission, which calls the annotated handlers.
        if (requestCode == 1231) {//更新下载权限请求
            if (!selfPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showMissingPermissionDialog();
            } else {
                // Relies on data having been set by checkVersion before the update dialog asked
                // for permission.
                downloadFile(data.url);
            }
        } else {
            MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        try {
            Toast.makeText(MainActivity2.this, "未全部授权，部分功能可能无法正常运行！", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }


    private void getUserInfo() {
        String url = "https://nim.nosdn.127.net/MTAxMTAwMg==/bmltYV8yMzgwMzkxMjg2XzE1MzI3NTkxODY2NzVfMTRmZTBmMzYtYjNjOC00Yzk5LTgzMjMtOGRlY2Q2NmJhOTZl";
        // Sets the chat-service avatar to the fixed image URL above; on result code 200 it also
        // opens a one-to-one chat with the current user's accId.
        UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, url, new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                if (code == 200) {
                    Toast.makeText(MainActivity2.this, "头像更新成功", Toast.LENGTH_SHORT).show();
                    NimUIKit.startP2PSession(MainActivity2.this, UserManager.getInstance().mUserData.accId);

                } else {
                    Toast.makeText(MainActivity2.this, "头像更新失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Serves pages and titles straight from items, so page count and order follow that list.
     */
    private class MainAdapter extends FragmentPagerAdapter {

        MainAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position).second;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Left empty so pages are never detached when swiped off-screen; both fragments keep their
         * views for the activity's lifetime.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).first;
        }
    }

    /**
     * Reaches the TabLayout's private tab strip through reflection and gives each tab equal width
     * with 10dp margins on either side. It throws if the field name is absent in the TabLayout in
     * use.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void settab() throws NoSuchFieldException, IllegalAccessException {
        Field field;
        field = tab.getClass().getDeclaredField("mTabStrip");
        field.setAccessible(true);
        LinearLayout ll_tab = (LinearLayout) field.get(tab);

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly; for two tabs each gets half the
            // width, minus its 20dp of margins.
            LinearLayout.LayoutParams params = new LinearLayout.
                    LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMarginStart(U.dip2px(this, 10));
            params.setMarginEnd(U.dip2px(this, 10));
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 判断是否已登录
        if (UserManager.getInstance().beLogin && U.CheckNetworkConnected()) {
            U.loadCirclePic(MainActivity2.this,UserManager.getInstance().mUserData.headpic,ivPerson);
        } else if (!TextUtils.isEmpty(UserManager.getInstance().mUserData.id) && U.CheckNetworkConnected()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            U.loadCirclePicForDrawableResources(this,R.mipmap.avatar_logout,ivPerson);
        }
        if (!UserManager.getInstance().beLogin) {
            // Lets subscribers such as the fragments react to the logged-out state on every
            // resume.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.NOLOGIN));
        }
    }

    /**
     * 检查新版本
     */
    private void checkVersion(boolean check) {

        // Server reply carries a list whose first entry is the latest build; status 0 marks
        // success.
        String url = Constant.BaseUrl + "ver.aspx?o=g";
        OkHttpUtils.post(url).execute(new BeanCallBack<BaseData<VersionEntity>>() {
                            @Override
                            public void onSuccess(BaseData<VersionEntity> versionEntityBaseModel, Call call, Response response) {
                                dismissProgressDialog();
                                if (versionEntityBaseModel.status == 0) {
                                    // vnum is parsed as an integer and compared to the installed
                                    // versionCode, e.g. vnum "12" against versionCode 11 shows the
                                    // dialog, while "11" does not. A non-numeric vnum would throw
                                    // NumberFormatException here.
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
                        }
        );
    }

    /**
     * 获取版本信息
     */
    private void getPackageInfo() {
        PackageManager manager = getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            // versionCode is what checkVersion compares against; versionName is stored but only
            // read here.
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void showUpdateDialog(VersionEntity data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本更新");
        // The dialog cannot be dismissed by back or outside touch, so when type is not "0" there
        // is no cancel button and the update is mandatory.
        builder.setCancelable(false);
        builder.setMessage(data.version + "\n" + data.desc);
        if (TextUtils.equals(data.type, "0")) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Read-storage permission is checked before downloading; if missing, the request
                // result arrives in onRequestPermissionsResult under code 1231, which then starts
                // the same download.
                if (!selfPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(MainActivity2.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1231);
                } else {//获取权限成功后，直接下载文件
                    downloadFile(data.url);
                }
            }

        }).create().show();
    }


    public void downloadFile(String url) {
        // Saves to the "apk" folder under the app's SD-card path as test.apk, overwriting the name
        // on each update.
        OkHttpUtils.get(url).
                execute(new FileCallback(Constant.BaseSdCardPath + "apk", "test.apk")         // 文件下载时，需要指定下载的文件目录和文件名
                    {
                        @Override
                        public void onSuccess(final File file, Call call, Response response) {
                            // Hands the finished file to the main-thread handler so the installer
                            // activity starts from the UI thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    installApk(file);
                                }
                            });
                        }

                        @Override
                        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                            super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                            Log.e("lt--", "currentSize ==" + currentSize + "totalSize" + totalSize + "progress" + progress);
                        }
                    }
                );
    }

    protected void installApk(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(this, "com.midevik.app.fileprovider", file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(install);
        } else {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent to U.mainExit rather than finishing this activity through the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            U.mainExit(this);
            Log.e("lt------------", "主页退到后台执行");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs on the main thread so the view and fragment changes are safe. YUNXIN re-runs chat
     * login, YUNXINLS reloads recent contacts, ADDFRIEND shows the dot and stores false so it
     * survives restarts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMdel eventMdel) {
        if (eventMdel.getType() == EventMdel.Type.YUNXIN) {
            loginYunXin();
        } else if (eventMdel.getType() == EventMdel.Type.YUNXINLS) {
            recentContactsFragment.refreshMessages(true);
        } else if (eventMdel.getType() == EventMdel.Type.ADDFRIEND) {
            tab_new_indicator.setVisibility(View.VISIBLE);
            U.savePreferences("readAdd", false);
        }

    }

    private void loginYunXin() {
        // Acts only for an app-logged-in user not yet logged into chat. An empty or null ytoken
        // means no chat account yet, so it registers; otherwise it logs in with the stored token.
        if (UserManager.getInstance().beLogin) {
            CLog.e("islogin=" + UserManager.getInstance().beLoginYunXin);
            if (!UserManager.getInstance().beLoginYunXin) {
                if (TextUtils.equals(UserManager.getInstance().mUserData.ytoken, null) ||
                        TextUtils.equals(UserManager.getInstance().mUserData.ytoken, "")) {
                    LoginManager.registYunXin();
                } else {
                    LoginManager.loginForYunXin();
                }
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-evaluates the dot and chat login after returning from other screens, where either may
        // have changed.
        initView();
        loginYunXin();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first because onIntent reads getIntent rather than the parameter.
        setIntent(intent);
        onIntent();
    }

    private void onIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Notification taps carry the message list under this extra; FCM pushes are recognised and
        // parsed by the mix-push service instead.
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            parseNotifyIntent(intent);
        } else if (NIMClient.getService(MixPushService.class).isFCMIntent(intent)) {
            parseFCMNotifyIntent(NIMClient.getService(MixPushService.class).parseFCMPayload(intent));
        }
    }

    private void parseFCMNotifyIntent(String payloadString) {
        // The payload must hold both sessionID and sessionType; if either is missing nothing
        // happens. sessionType is the numeric session type value, and a non-numeric value throws
        // at Integer.valueOf.
        Map<String, String> payload = JSON.parseObject(payloadString, Map.class);
        String sessionId = payload.get("sessionID");
        String type = payload.get("sessionType");
        if (sessionId == null || type == null) {
            return;
        }
        int typeVal = Integer.valueOf(type);
        // An empty message is built only to map the numeric type to a SessionTypeEnum; only P2P
        // sessions open a chat.
        IMMessage message = MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.typeOfValue(typeVal), 0);
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            SessionHelper.startP2PSession(this, message.getSessionId(), null);
        }
    }

    private void parseNotifyIntent(Intent intent) {
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // Several grouped messages, or none, lead to the messages tab at index 1 instead of one
        // chat; a single P2P message opens that conversation directly.
        if (messages == null || messages.size() > 1) {
            tab.getTabAt(1).select();
        } else {
            IMMessage message = messages.get(0);
            if (message.getSessionType() == SessionTypeEnum.P2P) {
                SessionHelper.startP2PSession(this, message.getSessionId(), null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the main-task flag in the chat cache so later notification handling no longer
        // treats this screen as running.
        DemoCache.setMainTaskLaunching(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Discards everything the superclass saved, so a recreated activity does not restore
        // fragment or view state and rebuilds from onCreate.
        outState.clear();
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the closing animation for every finish of this screen.
        overridePendingTransition(0, 0);
    }


    /**
     * vivo角标
     */
    private void setVivoBadge() {
        // Broadcast read by some launchers to draw an icon badge; it names the package's launcher
        // activity and always sets the count to 1.
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity, which
        // would throw here.
        String launchClassName = getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent().getClassName();
        intent.putExtra("className", launchClassName);
        intent.putExtra("notificationNum", 1);
        sendBroadcast(intent);
    }
}
