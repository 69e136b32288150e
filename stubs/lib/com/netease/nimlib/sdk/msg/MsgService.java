// Stand-in for the NetEase IM SDK's MsgService: sends messages of the current account through the
// in-process cloud and reads its history.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /**
     * Stores the message in the sender's history and delivers it to the addressee (history and its
     * MsgServiceObserve observers); custom attachments travel as toJson text. P2P only.
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Stores the message's current attachment in the current account's history. */
    void updateIMMessage(IMMessage message);

    /** The parser that turns attachments' toJson text back into attachments. */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    /**
     * Up to limit messages of the anchor's conversation next to the anchor's time on the side
     * direction names, ascending by time when asc, else descending.
     */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                         int limit, boolean asc);

    /** The current account's conversations, newest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();
}
