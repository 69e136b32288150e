/*
 * Shows the accounts the logged-in user has blocked, as read from the IM FriendService, in a list
 * with one row per account. Each row shows the account's name and avatar and has a remove button.
 * Removing calls FriendService with a Submit callback, which keeps a progress dialog up until the
 * call answers. On success a toast is shown and the whole list is read again, so the removed row
 * disappears.
 */
package com.midevik.app.nim.chatUi;

import android.content.Context;
import android.content.Intent;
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
import com.midevik.app.utils.U;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.List;

/**
 * 黑名单: the accounts the logged-in user has blocked, each removable from the list.
 */
public class BlackListActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.black_list)
    ListView listView;
    @BindView(R.id.black_list_empty)
    TextView emptyView;

    private BlackListAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BlackListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(this, R.color.color_white);
        setContentView(R.layout.activity_black_list);
        ButterKnife.bind(this);
        changStatusIconCollor(true);

        adapter = new BlackListAdapter();
        listView.setAdapter(adapter);
        // With no blocked accounts the adapter counts 0, so the ListView hides itself and shows
        // this text instead.
        listView.setEmptyView(emptyView);
        loadBlackList();
    }

    private void loadBlackList() {
        // Clearing first lets the same method serve both the first load and the reload after a
        // removal without doubling rows. A null list from the service leaves the list empty.
        adapter.items.clear();
        List<String> blackList = NIMClient.getService(FriendService.class).getBlackList();
        if (blackList != null) {
            adapter.items.addAll(blackList);
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        finish();
    }

    private void removeFromBlackList(String account) {
        // Creating the Submit shows the progress dialog at once. Every answer dismisses it, and a
        // failure shows the given text with the error code.
        NIMClient.getService(FriendService.class).removeFromBlackList(account).setCallback(new ChatListAdapter.Submit(this, "移出黑名单失败") {
            @Override
            void done() {
                U.ShowToast("已移出黑名单");
                // The list is read again from the service instead of dropping the row locally, so
                // it matches what the service now holds.
                loadBlackList();
            }
        });
    }

    private class BlackListAdapter extends ChatListAdapter<String> {
        BlackListAdapter() {
            super(R.layout.item_chat_black_list);
        }

        @Override
        void bind(View view, final String account) {
            showUser(account, view.findViewById(R.id.black_item_name), view.findViewById(R.id.black_item_head));
            // The listener is set again on every bind because rows are reused. Each click
            // therefore removes the account now shown in that row, not one the row held before.
            view.findViewById(R.id.black_item_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFromBlackList(account);
                }
            });
        }
    }
}
