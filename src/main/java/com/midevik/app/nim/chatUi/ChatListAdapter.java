/*
 * Base adapter for the chat lists: a subclass passes its row layout id and fills in bind, and the
 * owning screen fills items directly. getView reuses or inflates one row per position and hands it
 * to bind. showUser fills a name and avatar from the locally held IM user info. Submit is the
 * shared callback for friend-service calls: it shows the screen's progress dialog when created and
 * takes it down on every outcome.
 */
package com.midevik.app.nim.chatUi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevik.app.activity.BaseActivity;
import com.midevik.app.utils.U;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the chat lists (friend requests, black list): one item layout, filled by bind.
 */
abstract class ChatListAdapter<T> extends BaseAdapter {
    /**
     * Callers change this list directly, so they must call notifyDataSetChanged afterwards for the
     * ListView to see it.
     */
    final List<T> items = new ArrayList<>();
    private final int layout;

    ChatListAdapter(int layout) {
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so bind runs on every call and must overwrite
        // everything the row shows.
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        bind(convertView, getItem(position));
        return convertView;
    }

    abstract void bind(View view, T item);

    /**
     * The account's name (or the account itself) and avatar from its IM user info.
     */
    static void showUser(String account, TextView name, ImageView head) {
        // The info may be null, for example when it is not held locally, and both lines below
        // allow for that.
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        name.setText(userInfo != null && userInfo.getName() != null ? userInfo.getName() : account);
        // With no user info, the address passed is null.
        U.loadCirclePic(head.getContext(), userInfo != null ? userInfo.getAvatar() : null, head);
    }

    /**
     * Ends the screen's progress dialog when a friend-service call answers; a failure shows fail.
     */
    abstract static class Submit implements RequestCallback<Void> {
        private final BaseActivity activity;
        private final String fail;

        Submit(BaseActivity activity, String fail) {
            this.activity = activity;
            this.fail = fail;
            // The dialog appears as soon as the callback is built, so build it in the same call
            // that starts the request.
            activity.showProgressDialog("正在提交");
        }

        abstract void done();

        @Override
        public void onSuccess(Void param) {
            activity.dismissProgressDialog();
            done();
        }

        @Override
        public void onFailed(int code) {
            activity.dismissProgressDialog();
            // The code is appended after a colon, so a code of 404 shows as the fail text followed
            // by ":404".
            U.ShowToast(fail + ":" + code);
        }

        @Override
        public void onException(Throwable exception) {
            activity.dismissProgressDialog();
            // An exception has no code, so only the fail text is shown.
            U.ShowToast(fail);
        }
    }
}
