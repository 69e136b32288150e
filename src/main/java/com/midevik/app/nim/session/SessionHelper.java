package com.midevik.app.nim.session;

import android.content.Context;

import com.midevik.app.nim.chatUi.AddFriendActivity;
import com.midevik.app.nim.session.extension.AgreeAttachment;
import com.midevik.app.nim.session.extension.CustomAttachParser;
import com.midevik.app.nim.session.extension.MideVikAttachment;
import com.midevik.app.nim.session.viewholder.MsgViewHolderIsAgree;
import com.midevik.app.nim.session.viewholder.MsgViewHolderMideVik;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.event.EventMdel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets up the chat at start-up: the battle invite messages and the P2P chat screen with the game
 * actions.
 */
public class SessionHelper {
    public static void init() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.registerMsgItemViewHolder(MideVikAttachment.class, MsgViewHolderMideVik.class);
        NimUIKit.registerMsgItemViewHolder(AgreeAttachment.class, MsgViewHolderIsAgree.class);
        SessionCustomization p2p = new SessionCustomization();
        // The same list GameFragment fills, so the chat screen offers the games of the latest list.
        p2p.actions = SessionCustomization.mideVikActions;
        NimUIKit.setCommonP2PSessionCustomization(p2p);
        registerFriendRequestObserver();
    }

    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        NimUIKit.startP2PSession(context, account, anchor);
    }

    /**
     * A friend request received shows the new-friend dot (EventMdel ADDFRIEND).
     */
    private static void registerFriendRequestObserver() {
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(new Observer<SystemMessage>() {
            @Override
            public void onEvent(SystemMessage message) {
                if (AddFriendActivity.isFriendRequest(message)) {
                    EventBus.getDefault().post(new EventMdel(EventMdel.Type.ADDFRIEND));
                }
            }
        }, true);
    }
}
