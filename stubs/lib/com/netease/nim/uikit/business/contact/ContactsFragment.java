// Stand-in for the NetEase UIKit's ContactsFragment: the logged-in account's friends; a tap opens the
// chat. Read again when shown and when a friend request is answered.
package com.netease.nim.uikit.business.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midevik.app.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends Fragment {
    private final List<String> friends = new ArrayList<>();
    private RecyclerView.Adapter<FriendHolder> adapter;
    private TextView emptyText;

    private final Observer<SystemMessage> friendObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage message) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nim_contacts_fragment, container, false);
        emptyText = view.findViewById(R.id.nim_contacts_empty);
        RecyclerView list = view.findViewById(R.id.nim_contacts_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerView.Adapter<FriendHolder>() {
            @Override
            public FriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new FriendHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nim_contact_item, parent, false));
            }

            @Override
            public void onBindViewHolder(FriendHolder holder, int position) {
                holder.bind(friends.get(position));
            }

            @Override
            public int getItemCount() {
                return friends.size();
            }
        };
        list.setAdapter(adapter);
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(friendObserver, true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        friends.clear();
        friends.addAll(NIMClient.getService(FriendService.class).getFriendAccounts());
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(friendObserver, false);
    }

    private class FriendHolder extends RecyclerView.ViewHolder {
        private final TextView name;

        FriendHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.nim_contact_item_name);
            itemView.findViewById(R.id.nim_contact_item_detail).setVisibility(View.GONE);
            itemView.findViewById(R.id.nim_contact_item_time).setVisibility(View.GONE);
        }

        void bind(final String account) {
            name.setText(NimUIKit.getDisplayName(account));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NimUIKit.startP2PSession(getActivity(), account);
                }
            });
        }
    }
}
