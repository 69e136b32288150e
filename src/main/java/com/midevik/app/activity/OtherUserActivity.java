/*
 * Shows another IM account and lets the user act on it. start() puts the account in the "account"
 * extra, which onCreate reads; the account text is shown at once and also stands in as the name,
 * then the UI kit's user info provider replaces the name and fills the round avatar when it
 * answers. The add button sends a friend request through the FriendService with a progress dialog
 * up until the callback, the chat button opens a one-to-one session with the same account, and
 * back closes the screen.
 */
package com.midevik.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midevik.app.R;
import com.midevik.app.nim.session.SessionHelper;
import com.midevik.app.utils.U;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * Another user's card, reached from the friend search: name, avatar and account from the IM user
 * info, with sending a friend request and starting a chat.
 */
public class OtherUserActivity extends BaseActivity {
    /**
     * Intent key shared by start() and onCreate; both must use this constant for the account to
     * arrive.
     */
    private static final String EXTRA_ACCOUNT = "account";

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.other_user_head)
    ImageView ivHead;
    @BindView(R.id.other_user_name)
    TextView tvName;
    @BindView(R.id.other_user_account)
    TextView tvAccount;

    /**
     * Read once in onCreate; the lookup, the friend request and the chat all use this same
     * account.
     */
    private String account;

    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, OtherUserActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(this, R.color.color_white);
        setContentView(R.layout.activity_other_user);
        ButterKnife.bind(this);
        changStatusIconCollor(true);

        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        tvAccount.setText("账号：" + account);
        // The account stays as the name until the lookup returns, and also stays when the returned
        // info has no name.
        tvName.setText(account);
        // Asynchronous: the callback may run after onCreate returns; on failure or null info the
        // account text and the layout's head image stay as they are.
        NimUIKit.getUserInfoProvider().getUserInfoAsync(account, new SimpleCallback<NimUserInfo>() {
            @Override
            public void onResult(boolean success, NimUserInfo result, int code) {
                if (success && result != null) {
                    if (result.getName() != null) {
                        tvName.setText(result.getName());
                    }
                    U.loadCirclePic(OtherUserActivity.this, result.getAvatar(), ivHead);
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.other_user_add, R.id.other_user_chat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.other_user_add:
                addFriend();
                break;
            case R.id.other_user_chat:
                // Opens the chat with the same account whose card is shown.
                SessionHelper.startP2PSession(this, account, null);
                break;
        }
    }

    /**
     * Sends a friend request; the other user accepts or refuses it on their 新的朋友 screen.
     */
    private void addFriend() {
        // The dialog cannot be dismissed by touching outside it, and each of the three callback
        // paths below dismisses it, so it always comes down once the request ends.
        showProgressDialog("正在发送");
        NIMClient.getService(FriendService.class)
                .addFriend(new AddFriendData(account, VerifyType.VERIFY_REQUEST, "请求添加你为好友"))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        dismissProgressDialog();
                        U.ShowToast("好友请求已发送");
                    }

                    @Override
                    public void onFailed(int code) {
                        dismissProgressDialog();
                        U.ShowToast("好友请求发送失败:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        dismissProgressDialog();
                        U.ShowToast("好友请求发送失败");
                    }
                });
    }
}
