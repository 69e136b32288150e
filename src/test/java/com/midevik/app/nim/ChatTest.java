/*
 * Robolectric tests of the in-app chat: recent sessions, one-to-one messages, friend requests and
 * the black list, friend search, battle invite cards with their countdown, notification intents,
 * the message fragment, custom attachment JSON and IM avatar sync. as logs out, logs a phone
 * number in, and reuses one MainActivity2 whose setup logs in to chat, so tests switch users by
 * calling it again. chat opens a session from the intent the main screen started and sends a text,
 * after destroying any previous chat, so at most one chat controller is alive at a time.
 */
package com.midevik.app.nim;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midevik.app.AppTestSupport;
import com.midevik.app.R;
import com.midevik.app.activity.MainActivity2;
import com.midevik.app.activity.OtherUserActivity;
import com.midevik.app.fragment.MessageFragment;
import com.midevik.app.manager.LoginManager;
import com.midevik.app.nim.chat.SearchFriendActivity;
import com.midevik.app.nim.chat.UserUpdateHelper;
import com.midevik.app.nim.session.extension.AgreeAttachment;
import com.midevik.app.nim.session.extension.CustomAttachParser;
import com.midevik.app.nim.session.extension.MideVikAttachment;
import com.midevik.app.nim.session.viewholder.MsgViewHolderMideVik;
import com.midevik.app.nim.chat.DemoCache;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.event.EventMdel;
import com.netease.nim.uikit.event.MessageEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTestSupport {
    /**
     * Built on the first as call and shared by all later calls in a test.
     */
    private ActivityController<MainActivity2> main;
    private ActivityController<P2PMessageActivity> chat;
    private Activity m;

    // Logs in 1380000n (again with a new code); MainActivity2 then logs in to chat.
    private String as(String n) throws Exception {
        // Destroys the previous chat screen before switching user.
        if (chat != null) chat.destroy();
        LoginManager.logOut();
        login("1380000" + n);
        if (m == null) m = (main = Robolectric.buildActivity(MainActivity2.class).setup()).get();
        // Waits until the chat login has given the user an account.
        waitUntil(() -> DemoCache.getAccount() != null);
        return DemoCache.getAccount();
    }

    private Activity chat(String account, String text) throws Exception {
        NimUIKit.startP2PSession(m, account);
        // The session start only records an intent here, so the chat screen is built from that
        // intent.
        Activity c = (chat = Robolectric.buildActivity(P2PMessageActivity.class, next(m)).setup()).get();
        type(c, "nim_message_input", text);
        click(c, "nim_message_send");
        return c;
    }

    private Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private void tap(Activity a, String list, int i, int id) {
        // Clicks child i of the named list, or a view inside that child when id is not 0.
        View row = ((ViewGroup) find(a, list)).getChildAt(i);
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    private void shows(Activity a, String regex) throws Exception {
        settle(100);
        // (?s) lets .* cross line breaks; the texts are matched in List.toString form, such as "a,
        // b".
        assertTrue(visibleTexts(a).toString().matches("(?s).*" + regex + ".*"));
    }

    @Test
    public void recentAndOneToOneChats() throws Exception {
        // Logs in three users to learn their chat accounts; b is the one left logged in.
        String a = as("6011"), c = as("6013"), b = as("6012");
        chat(a, "hi");
        as("6011");
        chat(c, "yo");
        // a's recent list puts the newest session first: c with yo, then b with hi.
        shows(m, "玩家6013, yo, .*, 玩家6012, hi,");
        tap(m, "nim_recent_list", 0, 0);
        assertEquals(c, next(m).getStringExtra("account"));
        shows(chat(b, ""), "玩家6012, 玩家6012, hi.*星空跳跃");
        LoginManager.logOut();
        // After logout, resuming the main screen shows the empty lists.
        main.pause().resume();
        shows(m, "我的好友, 暂无消息");
    }

    @Test
    public void friendsAndBlackList() throws Exception {
        String a = as("6031"), b = as("6032");
        // b, then 6033, each ask a for friendship, and a is logged in last.
        for (String next : new String[]{"6033", "6031"}) {
            OtherUserActivity.start(m, a);
            click(followStarted(m), "other_user_add");
            as(next);
        }
        assertTrue(find(m, "tab_new_indicator").isShown());
        click(m, "iv_add_friend");
        assertFalse(find(m, "tab_new_indicator").isShown());
        Activity f = followStarted(m);
        // Agreeing to row 1 (b's request) and refusing row 0 leaves b as a's only friend, as the
        // contacts list shows.
        tap(f, "add_friend_list", 1, R.id.friend_request_agree);
        tap(f, "add_friend_list", 0, R.id.friend_request_refuse);
        NIMClient.getService(FriendService.class).addToBlackList("nobody");
        click(m, "nim_recent_friends_entry");
        shows(f = followStarted(m), "查看, 玩家6032]");
        tap(f, "nim_contacts_list", 0, 0);
        assertEquals(b, next(f).getStringExtra("account"));
        click(f, "black_rel");
        Activity black = followStarted(f);
        shows(black, "nobody");
        // Removing the only blocked account shows the empty-list text.
        click(black, "black_item_remove");
        shows(black, "黑名单为空");
        LoginManager.logOut();
        click(f, "black_rel");
        // Opening the black list needs a login.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void search() throws Exception {
        String b = as("6062"), a = as("6061");
        Activity s = Robolectric.setupActivity(SearchFriendActivity.class);
        // Cases: empty input, one's own account, an unknown account, and b's account in upper
        // case, which is still found.
        for (String[] c : new String[][]{{"", "内容不能为空"}, {a, "不能添加自己为好友"}, {"x", "用户不存在"}, {b.toUpperCase(), "找到了"}}) {
            type(s, "search_friend_edit", c[0]);
            click(s, "tv_save");
            settle(100);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(b, next(s).getStringExtra("account"));
        assertTrue(s.isFinishing());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void battleInvite() throws Exception {
        String a = as("6071"), b = as("6072");
        Activity c = chat(a, "");
        for (int i = 0; i < 3; i++) {
            Thread.sleep(2);
            tap(c, "nim_message_actions", 0, 0);
        }
        // An open invite shows its seconds left and waits for an answer.
        shows(c, "\\ds, 等待对方接受");
        as("6071");
        shows(c = chat(b, ""), "拒绝, 接受");
        tap(c, "nim_message_list", 0, R.id.midevik_refuse);
        tap(c, "nim_message_list", 1, R.id.midevik_agree);
        // Accepting starts the room screen with roomId -1 until a room is known.
        assertEquals(-1, next(c).getLongExtra("roomId", 0));
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.ROOM, 77));
        // SystemClock.sleep moves Robolectric's fake clock 61 s, so the last open invite expires.
        android.os.SystemClock.sleep(61000);
        shows(c, "已拒绝邀请.*已接受邀请.*邀请已过期");
        as("6072");
        shows(c = chat(a, ""), "对方已拒绝.*对方已同意");
        // b's acceptance card starts the room screen with the room from the ROOM event.
        assertEquals(77, next(c).getLongExtra("roomId", 0));
    }

    private MideVikAttachment bindInvite(MsgViewHolderMideVik h, int status) throws InterruptedException {
        Thread.sleep(2);
        MideVikAttachment v = new MideVikAttachment(5, status);
        h.bind(MessageBuilder.createCustomMessage("x", SessionTypeEnum.P2P, "", v, null));
        return v;
    }

    // A rebound card's old countdown stops; finished and stopped countdowns leave the static map.
    @Test
    public void reboundInviteCard() throws Exception {
        RecyclerView list = new RecyclerView(open(FragmentActivity.class));
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        // Two holders bound to cards in one list, without an adapter.
        MsgViewHolderMideVik h = new MsgViewHolderMideVik(null), g = new MsgViewHolderMideVik(null);
        View card = h.createView(list);
        g.createView(list);
        // Countdowns kept in a static map, keyed by each attachment's tag.
        SparseArray<?> timers = ReflectionHelpers.getStaticField(MsgViewHolderMideVik.class, "countDownMap");
        MideVikAttachment expired = bindInvite(h, -1);
        // An open invite counts down and leaves the map once 61 s have passed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(timers.get((int) expired.getTag()));
        MideVikAttachment answered = bindInvite(g, -1), recycled = bindInvite(h, -1);
        answered.setStatus(1);
        // Rebinding h to an answered invite stops the countdown h had for recycled.
        h.bind(MessageBuilder.createCustomMessage("x", SessionTypeEnum.P2P, "", answered, null));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("对方已同意", ((TextView) card.findViewById(R.id.midevik_msg_tv)).getText().toString());
        assertNull(timers.get((int) recycled.getTag()));
        assertNull(timers.get((int) answered.getTag()));
    }

    @Test
    public void notification() throws Exception {
        as("6081");
        ArrayList<Object> list = new ArrayList<>(asList(MessageBuilder.createEmptyMessage("dy7", SessionTypeEnum.P2P, 0)));
        // The same list object is sent with one message and then with two copies; after each send
        // it grows by one.
        for (int i = 0; i < 2; i++, list.add(list.get(0))) {
            main.newIntent(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", list));
        }
        main.newIntent(new Intent().putExtra("com.netease.nim.EXTRA.FCM_PAYLOAD", "{'sessionID':'dy8','sessionType':'0'}"));
        // A notification opens the message tab.
        assertEquals(1, ((TabLayout) find(m, "tab")).getSelectedTabPosition());
        // Started intents pop newest first: dy8 from the push payload, then dy7.
        assertEquals("dy8", next(m).getStringExtra("account"));
        assertEquals("dy7", next(m).getStringExtra("account"));
    }

    @Test
    public void messageFragment() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        MessageFragment messages = new MessageFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        // While logged out, the fragment shows the login prompt.
        shows(host.get(), "登录后");
        login("13800006091");
        // Resuming after login refreshes the fragment into its logged-in pages.
        host.pause().resume();
        shows(host.get(), "消息, 好友, 加好友, 暂无消息, 暂无好友");
        // a new view of the same fragment shows its pages and hears of new friends again
        host.get().getSupportFragmentManager().beginTransaction().detach(messages).commitNow();
        host.get().getSupportFragmentManager().beginTransaction().attach(messages).commitNow();
        EventBus.getDefault().post(new EventMdel(EventMdel.Type.ADDFRIEND));
        shows(host.get(), "消息, 好友, 加好友, 暂无消息, 暂无好友");
        // The new-friend event lights the indicator on the recreated view.
        assertTrue(find(host.get(), "tab_new_indicator").isShown());
    }

    @Test
    public void attachmentJsonRoundTripByType() {
        MideVikAttachment v = new MideVikAttachment(5, -1);
        v.setIcon_url("i");
        AgreeAttachment g = new AgreeAttachment(5, true, 9);
        g.setRoomId(77);
        CustomAttachParser parser = new CustomAttachParser();
        for (String json : new String[]{v.toJson(false), g.toJson(false)}) {
            // Each attachment type survives parse and toJson with no change.
            assertEquals(json, parser.parse(json).toJson(false));
        }
        // A type the parser maps to no attachment gives null.
        assertNull(parser.parse("{'type':1}"));
    }

    @Test
    public void avatarSyncSetsTheImUserInfo() throws Exception {
        String me = as("6901");
        // A one-element array lets the callback store the result code.
        int[] code = {0};
        UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, "http://127.0.0.1/a.png", new RequestCallbackWrapper<Void>() {
            public void onResult(int c, Void result, Throwable e) {
                code[0] = c;
            }
        });
        // Waits for the IM server to accept the change before reading the user info.
        waitUntil(() -> code[0] == 200);
        assertEquals("http://127.0.0.1/a.png", NIMClient.getService(UserService.class).getUserInfo(me).getAvatar());
    }
}
