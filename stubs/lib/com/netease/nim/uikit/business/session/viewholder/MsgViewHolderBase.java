// Stand-in for the NetEase UIKit's MsgViewHolderBase: draws one message of the chat list; the sender's
// name above a content area that the subclass fills (getContentResId / inflateContentView /
// bindContentView), on the left for received messages and on the right for sent ones.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midevik.app.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    /** The whole item. */
    protected View view;
    /** Where the content goes. */
    protected FrameLayout contentContainer;
    protected IMMessage message;
    /** false: the item takes no room in the list. */
    protected boolean isShowMsg = true;
    /** Whether the base registers listeners on the item; this kit's items have none to register. */
    protected boolean isRegistListener = true;
    private LinearLayout itemLayout;
    private TextView nameText;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /** The content's layout, inflated into contentContainer; 0 for none. */
    protected abstract int getContentResId();

    /** Finds the content's views (after the content is inflated). */
    protected abstract void inflateContentView();

    /** Shows message in the content. */
    protected abstract void bindContentView();

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    public MsgAdapter getMsgAdapter() {
        return (MsgAdapter) adapter;
    }

    /** Builds the item's views; called once by the adapter. */
    public View createView(ViewGroup parent) {
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.nim_message_item, parent, false);
        itemLayout = view.findViewById(R.id.nim_message_item_layout);
        nameText = view.findViewById(R.id.nim_message_item_name);
        contentContainer = view.findViewById(R.id.nim_message_item_content);
        if (getContentResId() != 0) {
            LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        }
        inflateContentView();
        return view;
    }

    /** Shows message in this item; called by the adapter on every bind. */
    public void bind(IMMessage message) {
        this.message = message;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.height = isShowMsg ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        view.setLayoutParams(params);
        view.setVisibility(isShowMsg ? View.VISIBLE : View.GONE);
        itemLayout.setGravity(isReceivedMessage() ? Gravity.START : Gravity.END);
        nameText.setText(NimUIKit.getDisplayName(message.getFromAccount()));
        bindContentView();
    }
}
