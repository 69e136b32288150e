/*
 * Screen where the user types an account and looks it up through the NIM UI kit's user info
 * provider. The save button first checks the input: it must not be empty and must not equal the
 * signed-in account from DemoCache. It then calls query, which shows a progress dialog and
 * requests the user info asynchronously. If a user is found, the screen opens OtherUserActivity
 * with the lowercased account and closes itself. Otherwise it shows a toast chosen by the response
 * code.
 */
package com.midevik.app.nim.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midevik.app.R;
import com.midevik.app.activity.BaseActivity;
import com.midevik.app.activity.OtherUserActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.netease.nim.uikit.utils.StatusBarUtil;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class SearchFriendActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;

    /**
     * Launches this screen with an explicit intent that carries no extras.
     */
    public static final void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SearchFriendActivity.class);
        context.startActivity(intent);
    }

    private ClearableEditTextWithIcon searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(this, R.color.transparent);
        changStatusIconCollor(true);
        StatusBarUtil.setStatusBarLightMode(getWindow());//黑色字体
        // The layout must be set before ButterKnife.bind and findViews, since both look up views
        // inside it.
        setContentView(R.layout.search_friend_activity);
        ButterKnife.bind(this);

        findViews();
    }

    /**
     * The search field is looked up by hand rather than bound, so this must run after
     * setContentView.
     */
    private void findViews() {
        searchEdit = findViewById(R.id.search_friend_edit);
        searchEdit.setDeleteImage(R.drawable.nim_grey_delete_icon);
    }

    @OnClick({R.id.iv_back, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                // TextUtils.isEmpty only rejects zero-length text, so input made only of spaces
                // passes and is searched as is.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    Toast.makeText(this, R.string.not_allow_empty, Toast.LENGTH_SHORT).show();
                } else if (searchEdit.getText().toString().equalsIgnoreCase(DemoCache.getAccount())) {
                    Toast.makeText(this, "不能添加自己为好友", Toast.LENGTH_SHORT).show();
                } else {
                    query();
                }
                break;
        }
    }

    private void query() {
        // A progress dialog that cannot be cancelled; the callback dismisses it on every outcome.
        DialogMaker.showProgressDialog(this, null, false);
        // Lowercased once and captured as final, so the callback opens exactly the account that
        // was searched.
        final String account = searchEdit.getText().toString().toLowerCase();
        NimUIKit.getUserInfoProvider().getUserInfoAsync(account, new SimpleCallback<NimUserInfo>() {
            @Override
            public void onResult(boolean success, NimUserInfo result, int code) {
                // Dismissed before any branch, so no outcome leaves the dialog showing.
                DialogMaker.dismissProgressDialog();
                if (success) {
                    // A successful call with a null result means the lookup completed but found no
                    // such account.
                    if (result == null) {
                        Toast.makeText(SearchFriendActivity.this, "用户不存在", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SearchFriendActivity.this, "找到了", Toast.LENGTH_SHORT).show();
                        OtherUserActivity.start(SearchFriendActivity.this, account);
                        // Finishing after the start means pressing back from the user page skips
                        // this search screen.
                        SearchFriendActivity.this.finish();
                    }
                } else {
                    // A timeout is shown as network unavailable, an exception gets a generic
                    // message, and any other code is shown as "on failed:" followed by the number.
                    if (code == ResponseCode.RES_ETIMEOUT) {
                        Toast.makeText(SearchFriendActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                    } else if (code == ResponseCode.RES_EXCEPTION) {
                        Toast.makeText(SearchFriendActivity.this, "on exception", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SearchFriendActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

}
