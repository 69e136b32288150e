package com.midevik.app.nim.chatUi;

import android.content.Context;
import android.content.Intent;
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
import com.midevik.app.utils.U;
import com.netease.nim.uikit.utils.StatusBarUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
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

    private List<String> accounts = new ArrayList<>();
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
        StatusBarUtil.setStatusBarLightMode(getWindow());

        adapter = new BlackListAdapter(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        loadBlackList();
    }

    private void loadBlackList() {
        accounts.clear();
        List<String> blackList = NIMClient.getService(FriendService.class).getBlackList();
        if (blackList != null) {
            accounts.addAll(blackList);
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        finish();
    }

    private void removeFromBlackList(String account) {
        showProgressDialog("正在提交");
        NIMClient.getService(FriendService.class).removeFromBlackList(account).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                dismissProgressDialog();
                U.ShowToast("已移出黑名单");
                loadBlackList();
            }

            @Override
            public void onFailed(int code) {
                dismissProgressDialog();
                U.ShowToast("移出黑名单失败:" + code);
            }

            @Override
            public void onException(Throwable exception) {
                dismissProgressDialog();
                U.ShowToast("移出黑名单失败");
            }
        });
    }

    private class BlackListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        BlackListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public String getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_chat_black_list, parent, false);
            }
            final String account = getItem(position);
            ImageView head = convertView.findViewById(R.id.black_item_head);
            TextView name = convertView.findViewById(R.id.black_item_name);
            TextView remove = convertView.findViewById(R.id.black_item_remove);

            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
            name.setText(userInfo != null && userInfo.getName() != null ? userInfo.getName() : account);
            U.loadCirclePic(BlackListActivity.this, userInfo != null ? userInfo.getAvatar() : null, head);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFromBlackList(account);
                }
            });
            return convertView;
        }
    }
}
