/*
 * Handles an incoming invite reply and draws nothing of its own. On bind it finds the invite with
 * the same tag in the list and marks it accepted or refused. If the reply accepts an invite less
 * than a minute old, the reply is removed from the list. On the side that received the reply, the
 * game room is then opened.
 */
package com.midevik.app.nim.session.viewholder;

import com.midevik.app.activity.GameMatchActivity;
import com.midevik.app.nim.session.extension.AgreeAttachment;
import com.midevik.app.nim.session.extension.MideVikAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MsgViewHolderIsAgree extends MsgViewHolderBase {
    private AgreeAttachment agreeAttachment;

    public MsgViewHolderIsAgree(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
        isShowMsg = false;
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {

    }

    @Override
    protected void bindContentView() {
        agreeAttachment = (AgreeAttachment) message.getAttachment();
        updateAttachment(agreeAttachment.isAgree());
        // Example: for an invite tagged at T, an accepted reply bound at T+30s is deleted and
        // starts the game. The same reply bound at T+90s only updates the invite.
        if (System.currentTimeMillis() - agreeAttachment.getTag() < 1000 * 60 && agreeAttachment.isAgree()) {//如果邀请没过期且已同意，直接删除，并且跳入房间
            getMsgAdapter().deleteItem(message, true);
            startGame();
        }
    }

    private void startGame() {
        // Only the inviter, who receives the reply, is sent into the room. The replying side opens
        // its own match from MsgViewHolderMideVik.
        if (isReceivedMessage()) {
            GameMatchActivity.start(context, agreeAttachment.getRoomId(), agreeAttachment.getGid() + "");
        }
    }

    //将对应的邀请消息改为同意或拒绝
    private void updateAttachment(boolean isAgreen) {
        // index tracks the position of item in the adapter data, so updateData refreshes the right
        // row. The first matching invite wins, and no match changes nothing.
        List<IMMessage> messages = getMsgAdapter().getData();
        int index = 0;
        for (IMMessage item : messages) {
            if (!(item.getAttachment() instanceof MideVikAttachment)) {//如果类型不对就跳过
                index++;
                continue;
            }
            if (((MideVikAttachment) item.getAttachment()).getTag() != agreeAttachment.getTag()) {//如果tag对应不上，也跳过
                index++;
                continue;
            }
            MideVikAttachment mideVikAttachment = (MideVikAttachment) item.getAttachment();//找到了需要修改的信息
            mideVikAttachment.setStatus(isAgreen ? 1 : 0);
            item.setAttachment(mideVikAttachment);
            // Persists the new status so the invite keeps it after the messages are reloaded.
            NIMClient.getService(MsgService.class).updateIMMessage(item);
            getMsgAdapter().updateData(item, index);
            break;
        }
    }
}
