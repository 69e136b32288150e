/*
 * Lists the friend requests taken from the chat SDK's system messages in a ListView through
 * RequestAdapter, and reloads them each time the screen resumes. A row's agree or refuse button
 * calls ackRequest, which answers through FriendService. On success it records the message as
 * passed or declined and reloads, so the row swaps its buttons for a state label.
 */
package com.midevik.app.nim.chatUi;

import android.os.Bundle;
import android.view.View;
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
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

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

    /**
     * Its items list is cleared and refilled by loadRequests on every reload.
     */
    private RequestAdapter adapter;

    /**
     * A request someone sent to the logged-in account, as opposed to the answers to its own requests.
     */
    public static boolean isFriendRequest(SystemMessage message) {
        // The instanceof test fails on a null attachment, so the cast after it only runs on an
        // AddFriendNotify.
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

        // Opening this screen reads the requests, so the new-friend dot is cleared.
        U.savePreferences("readAdd", true);
        adapter = new RequestAdapter();
        listView.setAdapter(adapter);
        // The empty view shows whenever the filtered list has no requests.
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also refreshes the list when the user comes back
        // from SearchFriendActivity.
        loadRequests();
    }

    private void loadRequests() {
        // This reads up to 100 system messages of all types, starting at offset 0, in one blocking
        // call on the main thread. The filter below then keeps only friend requests, so the list
        // can have fewer than 100 rows.
        List<SystemMessage> messages = NIMClient.getService(SystemMessageService.class).querySystemMessagesBlock(0, 100);
        // Clearing first keeps repeated onResume calls from adding the same requests again.
        adapter.items.clear();
        for (SystemMessage message : messages) {
            if (isFriendRequest(message)) {
                adapter.items.add(message);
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
        // The status change and the reload sit in done, so the message's stored state is changed
        // only along the path Submit takes after the answer is sent.
        NIMClient.getService(FriendService.class).ackAddFriendRequest(message.getFromAccount(), agree)
                .setCallback(new ChatListAdapter.Submit(this, "操作失败") {
                    @Override
                    void done() {
                        // Stored in the SDK, so the next loadRequests sees the new status and
                        // binds the row with a label instead of buttons.
                        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(),
                                agree ? SystemMessageStatus.passed : SystemMessageStatus.declined);
                        U.ShowToast(agree ? "已添加为好友" : "已拒绝");
                        loadRequests();
                    }
                });
    }

    private class RequestAdapter extends ChatListAdapter<SystemMessage> {
        RequestAdapter() {
            super(R.layout.item_chat_friend_request);
        }

        @Override
        void bind(View convertView, final SystemMessage message) {
            TextView content = convertView.findViewById(R.id.friend_request_content);
            TextView state = convertView.findViewById(R.id.friend_request_state);
            View buttons = convertView.findViewById(R.id.friend_request_buttons);
            TextView agree = convertView.findViewById(R.id.friend_request_agree);
            TextView refuse = convertView.findViewById(R.id.friend_request_refuse);

            showUser(message.getFromAccount(), convertView.findViewById(R.id.friend_request_name),
                    convertView.findViewById(R.id.friend_request_head));
            content.setText(message.getContent());

            // Only a request not yet answered can be accepted or refused.
            if (message.getStatus() == SystemMessageStatus.init) {
                buttons.setVisibility(View.VISIBLE);
                state.setVisibility(View.GONE);
            } else {
                buttons.setVisibility(View.GONE);
                state.setVisibility(View.VISIBLE);
                // Any answered status other than passed, such as declined, shows as 已拒绝.
                state.setText(message.getStatus() == SystemMessageStatus.passed ? "已同意" : "已拒绝");
            }
            // Listeners are set again on every bind because convertView is recycled between rows,
            // and the captured message ties each click to this row's request. Answered rows hide
            // these buttons, so only init requests can be acked.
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
        }
    }
}
