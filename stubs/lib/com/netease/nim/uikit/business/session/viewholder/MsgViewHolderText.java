// Part of the stand-in for the NetEase UIKit: draws a message as its text (text messages, and custom
// ones no view holder is registered for).
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.TextView;

import com.midevik.app.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderText extends MsgViewHolderBase {
    private TextView bodyText;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyText = view.findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        bodyText.setText(message.getContent());
        bodyText.setBackgroundResource(isReceivedMessage() ? R.color.nim_bubble_received : R.color.nim_bubble_sent);
    }
}
