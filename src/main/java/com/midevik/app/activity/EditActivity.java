/*
 * Edits the current user's profile. It shows nickname, phone and avatar from UserManager and opens
 * child screens or pickers for each field. Avatar: an action sheet offers camera or album, and
 * permission requests resume through onRequestPermissionsResult. The image is cropped square,
 * shown and uploaded. onEvent runs on the main thread. It closes the progress dialog on
 * UPLOAD_SUCCESS or FAIL and shows sex, area and birthday choices from SEX, AREA and DATE events.
 * Result codes 123 and 466 from child screens refresh the nickname and phone.
 */
package com.midevik.app.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyz.actionsheet.ActionSheet;
import com.midevik.app.constant.Constant;
import com.midevik.app.R;
import com.midevik.app.UserManager;
import com.midevik.app.manager.UpLoadImgManager;
import com.netease.nim.uikit.event.EventMdel;
import com.midevik.app.model.UserModel;
import com.midevik.app.utils.CLog;
import com.midevik.app.utils.Picker;
import com.midevik.app.utils.U;
import com.midevik.app.widget.crop.Crop;
import com.netease.nim.uikit.utils.StatusBarUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.ll_nick_btn)
    LinearLayout llNickBtn;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.ll_sex_btn)
    LinearLayout llSexBtn;
    @BindView(R.id.tv_area)
    TextView tvarea;
    @BindView(R.id.ll_area_btn)
    LinearLayout llAreaBtn;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.ll_birthday_btn)
    LinearLayout llBirthdatBtn;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.ll_phone_btn)
    LinearLayout llPhoneBtn;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.ll_head_icon_btn)
    LinearLayout llHeadIconBtn;
    private String job;
    private String address;
    private String userName;
    private String uid;
    private UserModel model;
    /**
     * The two request codes tell onRequestPermissionsResult whether to resume the camera path or
     * the album path.
     */
    private final static int MY_PERMISSIONS_REQUEST_CAMERA = 111;
    private final static int MY_PERMISSIONS_REQUEST_READ = 112;
    /**
     * Read from the "tag" extra; only compared in onKeyDown.
     */
    private String mTag;
    private Uri avatarUri;
    private File imageFile;
    /**
     * Both captured and album-cropped images are written here under timestamped names; the
     * directory is created on demand.
     */
    String imgFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MideVik/headIcon/";
    public String strLocalImgPath;
    //相机拍照
    private static final int RESULT_CAPTURE_IMAGE = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(this, R.color.transparent);
        changStatusIconCollor(true);
        StatusBarUtil.setStatusBarLightMode(getWindow());
        setContentView(R.layout.activity_personal);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy so onEvent receives events only while the
        // screen exists.
        EventBus.getDefault().register(this);
        uid = UserManager.getInstance().mUserData.id;
        mTag = getIntent().getStringExtra("tag");


        tvNick.setText("" + UserManager.getInstance().mUserData.name);
        // An empty mobile shows a prompt in color_9; a bound number shows in color_21, the same
        // color the 466 result applies.
        if (TextUtils.isEmpty(UserManager.getInstance().mUserData.mobile)) {
            tvPhone.setText("提升账号安全");
            tvPhone.setTextColor(getResources().getColor(R.color.color_9));
        } else {
            tvPhone.setText("" + UserManager.getInstance().mUserData.mobile);
            tvPhone.setTextColor(getResources().getColor(R.color.color_21));
        }


        setHeadIcon();
        // Users whose type is "0" get no phone binding row.
        if (TextUtils.equals(UserManager.getInstance().mUserData.type, "0")) {
            llPhoneBtn.setVisibility(View.GONE);
        }
        // Called once before any picker is opened from this screen.
        Picker.initData(this);
    }

    /**
     * 加载头像
     */
    private void setHeadIcon() {
        U.loadHeadPic(EditActivity.this, UserManager.getInstance().mUserData.headpic, ivImage);
    }

    /**
     * Names the photo with a 14-digit yyyyMMddHHmmss timestamp plus ".jpg". The full path is saved
     * under "icon_path" because the capture result branch reads the file location back from
     * preferences.
     */
    private void cameraMethod() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = sdf.format(new Date()) + ".jpg";
        // 创建一个以当前时间为名称的文件
        File path = new File(imgFileDir);
        if (!path.exists()) {
            path.mkdirs();
        }
        File file = new File(imgFileDir, fileName);
        strLocalImgPath = imgFileDir + fileName;
        //将路径保存入默认配置文件
        U.savePreferences("icon_path", strLocalImgPath);
        CLog.e("strLocalImgPath" + "------" + strLocalImgPath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size photo to this Uri, so the result intent is not needed to
        // find it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(EditActivity.this, file));
        startActivityForResult(intent, RESULT_CAPTURE_IMAGE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Grant state is re-read rather than taken from grantResults. The camera path needs camera
        // and storage; the album path needs storage only.
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            if (!selfPermissionGranted(Manifest.permission.CAMERA) || !selfPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showMissingPermissionDialog();
            } else {
                cameraMethod();
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST_READ) {
            if (!selfPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showMissingPermissionDialog();
            } else {
                Crop.pickImage(this);
            }
        }
    }

    /**
     * Quit only dismisses the dialog; Settings opens this app's system details page via
     * startAppSettings.
     */
    @Override
    public void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this)
                .setTitle(R.string.help)
                .setMessage(R.string.string_help_text)
                .setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.settings,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startAppSettings();
                            }
                        });
        builder.show();
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" data Uri makes the settings screen open for this app rather than a list.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop and upload branches run only for RESULT_OK; a crop error is handled by the else-if
        // below.
        if (resultCode == RESULT_OK) {
            // Album pick: the chosen image is cropped into a new timestamped file, so the source
            // image is left unchanged.
            if (requestCode == Crop.REQUEST_PICK) {
                Uri source = data.getData();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String fileName = sdf.format(new Date()) + ".jpg";

                // 创建一个以当前时间为名称的文件
                File path = new File(imgFileDir);
                if (!path.exists()) {
                    path.mkdirs();
                }

                File file = new File(imgFileDir, fileName);

                Uri outputUri = Uri.fromFile(file);

                // Crops to a square of Constant.UserIconWidth; the result returns as
                // Crop.REQUEST_CROP.
                new Crop(source).output(outputUri).asSquare(Constant.UserIconWidth).start(this);
            } else if (requestCode == RESULT_CAPTURE_IMAGE) { //相机拍照的回调
                if (resultCode == Activity.RESULT_OK) {
                    Log.e("lt", "U.getPreferences(\"icon_path\",\"\")==" + U.getPreferences("icon_path", ""));

                    // Camera path: the photo is cropped in place, with input and output both the
                    // file saved under "icon_path".
                    Uri mImageUri = Uri.fromFile(new File(U.getPreferences("icon_path", "")));

                    new Crop(mImageUri).output(mImageUri).asSquare(Constant.UserIconWidth).start(this);
                }
            } else if (requestCode == Crop.REQUEST_CROP) {
                // The cropped file is shown as a circle at once, then uploaded. The progress
                // dialog stays up until onEvent gets UPLOAD_SUCCESS or FAIL.
                avatarUri = Crop.getOutput(data);
                imageFile = new File(avatarUri.getPath());
                CLog.e("avatarUri" + avatarUri);
                CLog.e("avatarUri" + "_" + "avatarUri.getPath()" + avatarUri.getPath());
                CLog.e("imageFile" + imageFile.getAbsolutePath());
                if (avatarUri != null) {
                    ivImage.setImageDrawable(null);
                    U.loadCirclePic(this, imageFile.getAbsolutePath(), ivImage);
                    showProgressDialog("正在提交");
                    uploadImg();
                }
            }
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }
        // These checks ignore the request code and run after the branches above. 123 redisplays
        // the nickname and 466, which BindActivity sets after a successful bind, redisplays the
        // phone.
        if (resultCode == 123) {
            tvNick.setText(UserManager.getInstance().mUserData.name);
        }
        if (resultCode == 466) {
            tvPhone.setText(UserManager.getInstance().mUserData.mobile);
            tvPhone.setTextColor(getResources().getColor(R.color.color_21));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes and consumes the key, whatever mTag holds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.equals(mTag, "edit")) {
            }
            finish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.iv_back, R.id.ll_nick_btn, R.id.ll_sex_btn, R.id.ll_area_btn, R.id.ll_birthday_btn, R.id.ll_phone_btn, R.id.ll_head_icon_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_nick_btn:
                // Request codes 22 here and 12 below are not checked; results are recognised by
                // result code only.
                startActivityForResult(new Intent(EditActivity.this, EditNameActivity.class), 22);
                break;
            case R.id.ll_sex_btn:
                chooseSex();
                break;
            case R.id.ll_area_btn:
                chooseArea();
                break;
            case R.id.ll_birthday_btn:
                chooseBirthday();
                break;
            case R.id.ll_phone_btn:
                startActivityForResult(new Intent(EditActivity.this, BindActivity.class), 12);
                break;
            case R.id.ll_head_icon_btn:
                showActionSheet();
                break;
        }
    }

    private void showActionSheet() {
        // Hides the keyboard first so the sheet is not drawn under it.
        hideKeyboard();
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setOtherButtonTitles("拍照", "相册")
                .setCancelableOnTouchOutside(true)
                .setCancelButtonTitle("取消")
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Index 0 is the first button (camera), index 1 the second (album). Each
                        // runs at once if its permissions are granted, otherwise it requests them.
                        switch (index) {
                            case 0:
                                if (selfPermissionGranted(Manifest.permission.CAMERA) && selfPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    cameraMethod();
                                } else {
                                    ActivityCompat.requestPermissions(EditActivity.this,
                                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_CAMERA);
                                }
                                break;
                            case 1:
                                if (!selfPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    ActivityCompat.requestPermissions(EditActivity.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_READ);
                                } else {
                                    Crop.pickImage(EditActivity.this);
                                }
                                break;
                        }
                    }
                }).show();
    }


    /**
     * 上传头像
     */
    private void uploadImg() {
        String token = UserManager.getInstance().mUserData.token;
        // Uploaded under the user's id with a ".png" name; the result is not returned here.
        String imgName = uid + ".png";

        UpLoadImgManager.upLoadImg(imgName, token, null, imageFile, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMdel eventMdel) {
        // DATE, AREA and SEX events carry the chosen text in getMsg; other event types are
        // ignored.
        switch (eventMdel.getType()) {
            case UPLOAD_SUCCESS:
                U.ShowToast("提交成功");
                dismissProgressDialog();
                break;
            case FAIL:
                U.ShowToast("提交失败");
                dismissProgressDialog();
                break;
            case DATE:
                updateBirthdayUI(eventMdel.getMsg());
                break;
            case AREA:
                updateAreaUI(eventMdel.getMsg());
                break;
            case SEX:
                updateSexUI(eventMdel.getMsg());
                break;
        }
    }

    private void updateSexUI(String msg) {
        tvSex.setText(msg);
    }

    private void updateAreaUI(String msg) {
        tvarea.setText(msg);
    }

    private void updateBirthdayUI(String date) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        String constellations = U.getConstellations(date);
        // Age is the current year minus the part before the first '-', so months and days are not
        // considered. A year part of 1990 in calendar year 2020 gives 30; a non-numeric part
        // throws NumberFormatException.
        int age = calendar.get(Calendar.YEAR) - Integer.parseInt(date.split("\\-")[0]);
        // The star sign and age are joined by a full-width space.
        tvBirthday.setText(constellations + "　" + age);
    }

    private void chooseBirthday() {
        // Each call builds a new Picker; the chosen value reaches the screen only through
        // onEvent's DATE, AREA or SEX case.
        Picker pickerDialog = new Picker();
        pickerDialog.timePicker(EditActivity.this);
    }

    private void chooseArea() {
        Picker pickerDialog = new Picker();
        pickerDialog.optionPicker(EditActivity.this);
    }

    private void chooseSex() {
        Picker pickerDialog = new Picker();
        pickerDialog.sexPicker(EditActivity.this);
    }

}
