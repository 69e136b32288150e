package com.midevik.app.nim.chatUi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midevik.app.R;
import com.midevik.app.activity.BaseActivity;
import com.midevik.app.nim.chat.SearchFriendActivity;
import com.midevik.app.utils.U;
import com.netease.nim.uikit.utils.StatusBarUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友: the friend requests received, each accepted or refused here, and the way to the search
 * for a new friend.
 */
public class AddFriendActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_search_friend)
    TextView tvSearchFriend;
    @BindView(R.id.add_friend_list)
    ListView listView;
    @BindView(R.id.add_friend_empty)
    TextView emptyView;

    private List<SystemMessage> requests = new ArrayList<>();
    private RequestAdapter adapter;

    /**
     * A request someone sent to the logged-in account, as opposed to the answers to its own requests.
     */
    public static boolean isFriendRequest(SystemMessage message) {
        return message.getType() == SystemMessageType.AddFriend
                && message.getAttachObject() instanceof AddFriendNotify
                && ((AddFriendNotify) message.getAttachObject()).getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(this, R.color.color_white);
        setContentView(R.layout.activity_add_friend);
        ButterKnife.bind(this);
        changStatusIconCollor(true);
        StatusBarUtil.setStatusBarLightMode(getWindow());

        // Opening this screen reads the requests, so the new-friend dot is cleared.
        U.savePreferences("readAdd", true);
        adapter = new RequestAdapter(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRequests();
    }

    private void loadRequests() {
        List<SystemMessage> messages = NIMClient.getService(SystemMessageService.class).querySystemMessagesBlock(0, 100);
        requests.clear();
        for (SystemMessage message : messages) {
            if (isFriendRequest(message)) {
                requests.add(message);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.iv_back, R.id.tv_search_friend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search_friend:
                SearchFriendActivity.start(this);
                break;
        }
    }

    private void ackRequest(final SystemMessage message, final boolean agree) {
        showProgressDialog("正在提交");
        NIMClient.getService(FriendService.class).ackAddFriendRequest(message.getFromAccount(), agree)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        dismissProgressDialog();
                        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(),
                                agree ? SystemMessageStatus.passed : SystemMessageStatus.declined);
                        U.ShowToast(agree ? "已添加为好友" : "已拒绝");
                        loadRequests();
                    }

                    @Override
                    public void onFailed(int code) {
                        dismissProgressDialog();
                        U.ShowToast("操作失败:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        dismissProgressDialog();
                        U.ShowToast("操作失败");
                    }
                });
    }

    private class RequestAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        RequestAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return requests.size();
        }

        @Override
        public SystemMessage getItem(int position) {
            return requests.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_chat_friend_request, parent, false);
            }
            final SystemMessage message = getItem(position);
            ImageView head = convertView.findViewById(R.id.friend_request_head);
            TextView name = convertView.findViewById(R.id.friend_request_name);
            TextView content = convertView.findViewById(R.id.friend_request_content);
            TextView state = convertView.findViewById(R.id.friend_request_state);
            View buttons = convertView.findViewById(R.id.friend_request_buttons);
            TextView agree = convertView.findViewById(R.id.friend_request_agree);
            TextView refuse = convertView.findViewById(R.id.friend_request_refuse);

            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount());
            name.setText(userInfo != null && userInfo.getName() != null ? userInfo.getName() : message.getFromAccount());
            U.loadCirclePic(AddFriendActivity.this, userInfo != null ? userInfo.getAvatar() : null, head);
            content.setText(message.getContent());

            // Only a request not yet answered can be accepted or refused.
            if (message.getStatus() == SystemMessageStatus.init) {
                buttons.setVisibility(View.VISIBLE);
                state.setVisibility(View.GONE);
            } else {
                buttons.setVisibility(View.GONE);
                state.setVisibility(View.VISIBLE);
                state.setText(message.getStatus() == SystemMessageStatus.passed ? "已同意" : "已拒绝");
            }
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ackRequest(message, true);
                }
            });
            refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ackRequest(message, false);
                }
            });
            return convertView;
        }
    }
}
