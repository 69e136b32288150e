// Stand-in for the NetEase UIKit's RecentContactsFragment: the logged-in account's conversations,
// newest first, each with the other side's name and the latest message; a tap opens the chat. With
// the argument "class" (an Activity class) a first row opens that screen (the friends list).
// Logged out it shows none.
package com.netease.nim.uikit.business.recent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midevik.app.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.event.MessageEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsFragment extends Fragment {
    private final List<RecentContact> contacts = new ArrayList<>();
    private RecyclerView.Adapter<ContactHolder> adapter;
    private TextView emptyText;

    private final Observer<List<RecentContact>> contactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            refreshMessages(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(contactObserver, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nim_recent_contacts_fragment, container, false);
        emptyText = view.findViewById(R.id.nim_recent_empty);
        TextView friendsEntry = view.findViewById(R.id.nim_recent_friends_entry);
        final Class<?> friendsActivity = getArguments() == null ? null : (Class<?>) getArguments().getSerializable("class");
        friendsEntry.setVisibility(friendsActivity == null ? View.GONE : View.VISIBLE);
        friendsEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), friendsActivity));
            }
        });
        RecyclerView list = view.findViewById(R.id.nim_recent_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerView.Adapter<ContactHolder>() {
            @Override
            public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ContactHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nim_contact_item, parent, false));
            }

            @Override
            public void onBindViewHolder(ContactHolder holder, int position) {
                holder.bind(contacts.get(position));
            }

            @Override
            public int getItemCount() {
                return contacts.size();
            }
        };
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMessages(false);
    }

    /** Reads the conversations again; unreadChanged is not used (this list shows no unread counts). */
    public void refreshMessages(boolean unreadChanged) {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                show(code == ResponseCode.RES_SUCCESS ? result : new ArrayList<RecentContact>());
            }
        });
    }

    private void show(List<RecentContact> result) {
        contacts.clear();
        contacts.addAll(result);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** The app tells of a logout (LOGOUT) or of a start without login (NOLOGIN): nothing to show. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == MessageEvent.Type.LOGOUT || event.getType() == MessageEvent.Type.NOLOGIN) {
            show(new ArrayList<RecentContact>());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(contactObserver, false);
    }

    private class ContactHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView detail;
        private final TextView time;

        ContactHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.nim_contact_item_name);
            detail = itemView.findViewById(R.id.nim_contact_item_detail);
            time = itemView.findViewById(R.id.nim_contact_item_time);
        }

        void bind(final RecentContact contact) {
            name.setText(NimUIKit.getDisplayName(contact.getContactId()));
            detail.setText(TextUtils.isEmpty(contact.getContent())
                    ? getString(R.string.nim_recent_no_text) : contact.getContent());
            time.setText(DateFormat.format("MM-dd HH:mm", contact.getTime()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NimUIKit.startP2PSession(getActivity(), contact.getContactId());
                }
            });
        }
    }
}
