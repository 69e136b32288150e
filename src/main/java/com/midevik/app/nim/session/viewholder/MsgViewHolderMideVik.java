/*
 * Shows a game-invite card with a one-minute countdown, and gives the receiver accept and refuse
 * buttons. Binding picks one of four layouts from the invite's status and age, and starts a
 * countdown only for waiting invites. Countdowns live in a static map keyed by the tag cast to
 * int. Holders bound to the same invite therefore share and replace one timer, while each holder
 * also remembers the timer it started. Accepting or refusing stores the new status on the message,
 * refreshes its row and sends an AgreeAction reply.
 */
package com.midevik.app.nim.session.viewholder;

import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midevik.app.R;
import com.midevik.app.activity.GameMatchActivity;
import com.midevik.app.nim.session.action.AgreeAction;
import com.midevik.app.nim.session.extension.MideVikAttachment;
import com.midevik.app.utils.CLog;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.event.MessageEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MsgViewHolderMideVik extends MsgViewHolderBase {
    private TextView name_tv, time_tv, msg_tv, refuse_tv, agree_tv;
    private LinearLayout linearLayout;
    private MideVikAttachment mideVikAttachment;
    /**
     * Shared by all holders: at most one running countdown per invite tag. A second holder for the
     * same invite cancels the earlier timer instead of running two.
     */
    private static SparseArray<CountDownTimer> countDownMap = new SparseArray<>();
    /** The countdown this holder started; cancelled when the holder is bound again. */
    private CountDownTimer timer;
    private ImageView imageView, img_black;

    public MsgViewHolderMideVik(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
        isRegistListener = false;
    }

    @Override
    protected int getContentResId() {
        return R.layout.dougamemsg;
    }

    @Override
    protected void inflateContentView() {
        name_tv = view.findViewById(R.id.midevik_name_tv);
        time_tv = view.findViewById(R.id.midevik_time_tv);
        msg_tv = view.findViewById(R.id.midevik_msg_tv);
        imageView = view.findViewById(R.id.midevik_img);
        img_black = view.findViewById(R.id.midevik_img_black);
        linearLayout = view.findViewById(R.id.midevik_bt_lin);
        refuse_tv = view.findViewById(R.id.midevik_refuse);
        agree_tv = view.findViewById(R.id.midevik_agree);
        initLinstener();
    }

    @Override
    protected void bindContentView() {
        // Runs before mideVikAttachment is replaced, so the old invite's tag is used. The map
        // entry is removed only if it still holds this holder's timer, because another holder may
        // have replaced it.
        if (timer != null) {
            timer.cancel();
            if (countDownMap.get((int) mideVikAttachment.getTag()) == timer) {
                countDownMap.remove((int) mideVikAttachment.getTag());
            }
        }
        mideVikAttachment = (MideVikAttachment) message.getAttachment();
        name_tv.setText(mideVikAttachment.getTitle());
        Glide.with(context)
                .asBitmap()
                .load(mideVikAttachment.getIcon_url())
                .into(imageView);
        // Age of the invite in milliseconds, measured from the tag set when it was created.
        long time = System.currentTimeMillis() - mideVikAttachment.getTag();
        CLog.e("status=" + mideVikAttachment.getStatus());
        // Layout codes are 0 accepted, 3 refused, 1 waiting and 2 expired. A decided invite also
        // stops any countdown still running for its tag.
        if (mideVikAttachment.getStatus() == 1) {//如果已经同意就返回已同意界面
            CountDownTimer countDownTimer = countDownMap.get((int) mideVikAttachment.getTag());
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownMap.remove((int) mideVikAttachment.getTag());
            }
            initUI(0);
        } else if (mideVikAttachment.getStatus() == 0) {//如果已经拒绝就返回拒绝界面
            CountDownTimer countDownTimer = countDownMap.get((int) mideVikAttachment.getTag());
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownMap.remove((int) mideVikAttachment.getTag());
            }
            initUI(3);
        } else if (time < 1000 * 60) {
            initUI(1);
            startTimer(60 * 1000 - time);

        } else {
            initUI(2);
        }

    }

    /**
     * Only sets visibility and text. In case 1 the receiver sees the buttons and the sender sees a
     * waiting message. Any other code leaves the views unchanged.
     */
    private void initUI(int type) {
        switch (type) {

            case 0:
                linearLayout.setVisibility(View.GONE);
                msg_tv.setVisibility(View.VISIBLE);
                time_tv.setVisibility(View.GONE);
                img_black.setVisibility(View.GONE);
                if (isReceivedMessage()) {
                    msg_tv.setText("已接受邀请");
                } else {
                    msg_tv.setText("对方已同意");
                }
                break;
            case 1:
                img_black.setVisibility(View.GONE);
                time_tv.setVisibility(View.VISIBLE);
                if (isReceivedMessage()) {
                    linearLayout.setVisibility(View.VISIBLE);
                    msg_tv.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.GONE);
                    msg_tv.setVisibility(View.VISIBLE);
                    msg_tv.setText("等待对方接受");
                }

                break;
            case 2:
                msg_tv.setText("邀请已过期");
                img_black.setVisibility(View.VISIBLE);
                time_tv.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
                msg_tv.setVisibility(View.VISIBLE);
                break;
            case 3:
                linearLayout.setVisibility(View.GONE);
                msg_tv.setVisibility(View.VISIBLE);
                time_tv.setVisibility(View.GONE);
                img_black.setVisibility(View.GONE);
                if (isReceivedMessage()) {
                    msg_tv.setText("已拒绝邀请");
                } else {
                    msg_tv.setText("对方已拒绝");
                }
                break;
        }
    }

    /**
     * Cancels any countdown another holder runs for this tag before putting the new one in the
     * map. The new timer is also kept in timer so the next bind can cancel it.
     */
    private void startTimer(long time) {
        CountDownTimer countDownTimer = countDownMap.get((int) mideVikAttachment.getTag());
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, e.g. 39500 ms as 39s.
                time_tv.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // On expiry switches to the expired layout and drops the map entry for the tag
                // this holder is bound to.
                initUI(2);
                cancel();
                countDownMap.remove((int) mideVikAttachment.getTag());
            }
        };
        countDownTimer.start();
        countDownMap.put((int) mideVikAttachment.getTag(), countDownTimer);
        timer = countDownTimer;
    }

    private void initLinstener() {
        refuse_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refusePlay();
            }
        });
        agree_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreePlay();

            }
        });

    }

    private void agreePlay() {
        mideVikAttachment.setStatus(1);
        sendMessage(true);
    }

    /**
     * The caller has already set the status, so updateAttachment stores it first. Accepting posts
     * the action over EventBus rather than clicking it, and opens the match with room id -1.
     * Refusing sends the reply directly.
     */
    private void sendMessage(boolean agree) {
        updateAttachment();
        AgreeAction agreeAction = new AgreeAction();
        agreeAction.setGid(mideVikAttachment.getGid());
        agreeAction.setAgreen(agree);
        // The reply carries the invite's tag so MsgViewHolderIsAgree can find this invite.
        agreeAction.setTag(mideVikAttachment.getTag());
        // onClick reads the container to choose between a chat room message and a regular one.
        agreeAction.setContainer(getMsgAdapter().getContainer());
        if (agree) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.ACTION, agreeAction));
            GameMatchActivity.start(context, -1, mideVikAttachment.getGid() + "");
        } else {
            agreeAction.onClick();
        }
    }

    /**
     * Writes the changed attachment back and persists it, then finds the row index. The cast runs
     * only on items that isTheSame already matched. If nothing matches, index ends equal to the
     * list size.
     */
    private void updateAttachment() {
        message.setAttachment(mideVikAttachment);
        NIMClient.getService(MsgService.class).updateIMMessage(message);
        List<IMMessage> messages = getMsgAdapter().getData();
        int index = 0;
        for (IMMessage item : messages) {
            if (item.isTheSame(message) && ((MideVikAttachment) item.getAttachment()).getTag() == ((MideVikAttachment) message.getAttachment()).getTag()) {
                break;
            } else {
                index++;
            }
        }
        getMsgAdapter().updateData(message, index);
    }


    private void refusePlay() {
        mideVikAttachment.setStatus(0);
        sendMessage(false);
    }
}
