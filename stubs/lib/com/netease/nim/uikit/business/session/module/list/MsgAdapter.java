// Stand-in for the NetEase UIKit's MsgAdapter: the chat screen's message list; each message is drawn
// by the view holder registered for its attachment's class (NimUIKit.registerMsgItemViewHolder),
// others as text.
package com.netease.nim.uikit.business.session.module.list;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, MsgAdapter.Holder> {
    private final Container container;
    /** The view holder class of each view type. */
    private final List<Class<? extends MsgViewHolderBase>> holderClasses = new ArrayList<>();

    public MsgAdapter(List<IMMessage> data, Container container) {
        super(data);
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    /** Takes the message off the list (by uuid); isRelocateTime is for time labels this list has not. */
    public void deleteItem(final IMMessage message, boolean isRelocateTime) {
        runWhenIdle(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isTheSame(message)) {
                        data.remove(i);
                        notifyItemRemoved(i);
                        return;
                    }
                }
            }
        });
    }

    /** Adds the message at the end. */
    public void appendData(IMMessage message) {
        data.add(message);
        notifyItemInserted(data.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> holderClass = NimUIKit.getMsgItemViewHolder(data.get(position).getAttachment());
        int type = holderClasses.indexOf(holderClass);
        if (type < 0) {
            holderClasses.add(holderClass);
            type = holderClasses.size() - 1;
        }
        return type;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase msgViewHolder;
        try {
            msgViewHolder = holderClasses.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class)
                    .newInstance(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return new Holder(msgViewHolder, parent);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.msgViewHolder.bind(data.get(position));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase msgViewHolder;

        Holder(MsgViewHolderBase msgViewHolder, ViewGroup parent) {
            super(msgViewHolder.createView(parent));
            this.msgViewHolder = msgViewHolder;
        }
    }
}
