// Part of the stand-in for the NetEase IM SDK: MsgService on the in-process cloud.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgServiceImpl implements MsgService {
    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return Future.<Void>of(Cloud.send(message), null);
    }

    @Override
    public void updateIMMessage(IMMessage message) {
        Cloud.update(message);
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        Cloud.setParser(parser);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                int limit, boolean asc) {
        // The direction is not passed on, so this always returns messages older than the anchor,
        // whereas the real SDK with QUERY_NEW returns newer ones.
        List<IMMessage> messages = Cloud.query(anchor, limit, asc);
        return messages == null ? Future.<List<IMMessage>>failed(ResponseCode.RES_EUNAUTHORIZED)
                : Future.success(messages);
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> contacts = Cloud.recentContacts();
        return contacts == null ? Future.<List<RecentContact>>failed(ResponseCode.RES_EUNAUTHORIZED)
                : Future.success(contacts);
    }
}
