/*
 * Lets the signed-in user change their display name: onCreate fills the field from the name held
 * by UserManager, the save button checks it is not empty, and editName posts it with the session
 * token. On a reply with status 0, the first returned record becomes the new name both in
 * UserManager and in saved preferences, and the activity closes with result code 123. Any other
 * status, or a request error, only dismisses the dialog and shows a toast.
 */
package com.midevik.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midevik.app.constant.Constant;
import com.midevik.app.R;
import com.midevik.app.UserManager;
import com.midevik.app.http.BeanCallBack;
import com.midevik.app.model.BaseData;
import com.midevik.app.model.UserModel;
import com.midevik.app.utils.U;
import com.lzy.okhttputils.OkHttpUtils;
import com.netease.nim.uikit.utils.StatusBarUtil;

import okhttp3.Call;
import okhttp3.Response;

/***
 * 修改昵称
 */


public class EditNameActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.et_name)
    EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(this, R.color.transparent);
        setContentView(R.layout.activity_edit_name);
        ButterKnife.bind(this);
        changStatusIconCollor(true);
        StatusBarUtil.setStatusBarLightMode(getWindow());

        // Adding an empty string hands setText a String even when name is null. The next line
        // still reads name.length() to put the cursor after the last character, so the stored name
        // has to be non-null here.
        etName.setText(UserManager.getInstance().mUserData.name + "");
        etName.setSelection(UserManager.getInstance().mUserData.name.length());


    }


    @OnClick({R.id.iv_back, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                // Only an empty field is refused. Whitespace-only text passes TextUtils.isEmpty
                // and is sent as it is.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    U.ShowToast("请输入昵称");
                } else {
                    editName(etName.getText().toString());
                }
                break;
        }
    }

    /**
     * Sends the edited name together with the stored session token. The progress dialog is shown
     * first and is dismissed on every answer; a refusal or a failed request leaves the screen open.
     */
    public void editName(String name) {
        showProgressDialog("正在提交");
        // The request goes to user.aspx under Constant.BaseUrl with the query o=m, and the name
        // and token travel as POST form fields.
        String url = Constant.BaseUrl + "user.aspx?o=m";
        OkHttpUtils.post(url)
                .params("name", name)
                .params("token", UserManager.getInstance().mUserData.token)
                .execute(new BeanCallBack<BaseData<UserModel>>() {
                    @Override
                    public void onSuccess(BaseData<UserModel> userModelBaseBean, Call call, Response response) {
                        // Status 0 is the only success value. The new name is read from
                        // data.get(0), so a success reply has to carry at least one record.
                        if (userModelBaseBean.status == 0) {
                            dismissProgressDialog();
                            U.ShowToast("修改成功");
                            UserManager.getInstance().mUserData.name = userModelBaseBean.data.get(0).name;
                            U.savePreferences("userName", userModelBaseBean.data.get(0).name);
                            // Result code 123 is how the starting activity can tell that the name
                            // changed, so the value has to match what that caller compares
                            // against.
                            setResult(123);
                            finish();
                        } else {
                            dismissProgressDialog();
                            U.ShowToast("修改失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        dismissProgressDialog();
                        U.ShowToast("修改失败");
                    }
                });
    }
}
