// Stand-in for the NetEase UIKit's P2PMessageActivity: the chat with one account. Lists the
// conversation's messages (each drawn by the view holder registered for its attachment), sends
// typed text, offers the session's actions as buttons, and sends the agree reply a battle invite
// card hands over (MessageEvent ACTION) once its room is known (MessageEvent ROOM).
package com.netease.nim.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midevik.app.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.event.MessageEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class P2PMessageActivity extends AppCompatActivity implements ModuleProxy {
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_ANCHOR = "anchor";
    private static final int HISTORY_LIMIT = 100;

    private String account;
    private Container container;
    private MsgAdapter adapter;
    private RecyclerView messageList;
    private EditText input;
    /** The agree reply waiting for its battle room. */
    private BaseAction agreeAction;

    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                if (message.getSessionType() == SessionTypeEnum.P2P && message.getDirect() == MsgDirectionEnum.In
                        && account.equals(message.getSessionId())) {
                    adapter.appendData(message);
                    messageList.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        }
    };

    public static void start(Context context, String account, IMMessage anchor) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_ANCHOR, anchor);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        container = new Container(account, SessionTypeEnum.P2P, this);

        ((TextView) findViewById(R.id.nim_message_title)).setText(NimUIKit.getDisplayName(account));
        findViewById(R.id.nim_message_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        messageList = findViewById(R.id.nim_message_list);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgAdapter(new ArrayList<IMMessage>(), container);
        messageList.setAdapter(adapter);

        input = findViewById(R.id.nim_message_input);
        findViewById(R.id.nim_message_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                sendMessage(MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text), true);
                input.setText("");
            }
        });

        // The actions as they are now (GameFragment refills the battle invites with each game list).
        SessionCustomization customization = NimUIKit.getCommonP2PSessionCustomization();
        showActions(customization != null && customization.actions != null
                ? customization.actions : new ArrayList<BaseAction>());

        EventBus.getDefault().register(this);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
        loadHistory((IMMessage) getIntent().getSerializableExtra(EXTRA_ANCHOR));
    }

    private void showActions(List<BaseAction> actions) {
        LinearLayout bar = findViewById(R.id.nim_message_actions);
        for (final BaseAction action : actions) {
            Button button = new Button(this);
            button.setText(action.getTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.setContainer(container);
                    action.onClick();
                }
            });
            bar.addView(button);
        }
        findViewById(R.id.nim_message_actions_scroll).setVisibility(actions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * This stub loads only the newest HISTORY_LIMIT (100) messages, once, when the screen opens.
     * The UIKit's message list starts with a smaller batch and loads older messages in further
     * pages as the user scrolls up.
     */
    private void loadHistory(final IMMessage anchor) {
        NIMClient.getService(MsgService.class)
                .queryMessageListEx(MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0),
                        QueryDirectionEnum.QUERY_OLD, HISTORY_LIMIT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (code != ResponseCode.RES_SUCCESS || isFinishing()) {
                            return;
                        }
                        adapter.getData().addAll(0, result);
                        adapter.notifyDataSetChanged();
                        int position = adapter.getItemCount() - 1;
                        for (int i = 0; anchor != null && i < result.size(); i++) {
                            if (result.get(i).isTheSame(anchor)) {
                                position = i;
                            }
                        }
                        if (position >= 0) {
                            messageList.scrollToPosition(position);
                        }
                    }
                });
    }

    @Override
    public boolean sendMessage(final IMMessage message, boolean show) {
        if (show) {
            adapter.appendData(message);
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // When a send fails, this stub takes the message out of the list and shows a toast
                // with the code. The UIKit instead keeps the failed message in the list, marks it
                // as failed and offers to resend it.
                if (code != ResponseCode.RES_SUCCESS) {
                    // Not sent: it leaves the list, and the user is told.
                    adapter.deleteItem(message, false);
                    Toast.makeText(P2PMessageActivity.this, getString(R.string.nim_send_failed, code),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == MessageEvent.Type.ACTION) {
            // Only the reply made in this screen's list is this screen's to send.
            if (event.getBaseAction() != null && event.getBaseAction().getContainer() == container) {
                agreeAction = event.getBaseAction();
            }
        } else if (event.getType() == MessageEvent.Type.ROOM) {
            if (agreeAction != null) {
                agreeAction.setRoomId(event.getRoomId());
                agreeAction.onClick();
                agreeAction = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
    }
}
