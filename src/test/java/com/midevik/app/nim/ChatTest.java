package com.midevik.app.nim;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.midevik.app.AppTestSupport;
import com.midevik.app.R;
import com.midevik.app.activity.MainActivity2;
import com.midevik.app.activity.OtherUserActivity;
import com.midevik.app.fragment.MessageFragment;
import com.midevik.app.manager.LoginManager;
import com.midevik.app.nim.chat.SearchFriendActivity;
import com.midevik.app.nim.chat.UserUpdateHelper;
import com.midevik.app.nim.session.SessionHelper;
import com.midevik.app.nim.session.extension.AgreeAttachment;
import com.midevik.app.nim.session.extension.CustomAttachParser;
import com.midevik.app.nim.session.extension.MideVikAttachment;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.event.MessageEvent;
import com.netease.nimlib.sdk.NIMClient;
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

import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTestSupport {
    private ActivityController<MainActivity2> main;
    private ActivityController<P2PMessageActivity> chat;
    private Activity m;

    // Logs in as that number (again: with a new code); MainActivity2 then logs in to chat.
    private String as(String mobile) throws Exception {
        if (chat != null) chat.destroy();
        LoginManager.logOut();
        Object old = lastCode(mobile);
        LoginManager.sendCode(mobile);
        waitUntil(() -> lastCode(mobile) != old);
        LoginManager.loginForPhone(null, mobile, lastCode(mobile), "");
        if (m == null) m = (main = Robolectric.buildActivity(MainActivity2.class).setup()).get();
        waitUntil(() -> NimUIKit.getAccount() != null && !SessionCustomization.mideVikActions.isEmpty());
        return NimUIKit.getAccount();
    }

    private Activity chat(String account, String text) throws Exception {
        SessionHelper.startP2PSession(m, account, null);
        Activity c = (chat = Robolectric.buildActivity(P2PMessageActivity.class, next(m)).setup()).get();
        type(c, "nim_message_input", text);
        click(c, "nim_message_send");
        return c;
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void tap(Activity a, String list, int i, int id) {
        View row = ((ViewGroup) find(a, list)).getChildAt(i);
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    private static void shows(Activity a, String regex) throws Exception {
        settle(100);
        assertTrue(visibleTexts(a).toString().matches("(?s).*" + regex + ".*"));
    }

    @Test
    public void recentChats() throws Exception {
        String a = as("13800006011"), c = as("13800006013");
        as("13800006012");
        chat(a, "hi");
        as("13800006011");
        chat(c, "yo");
        type(m, "viewPager", "1");
        shows(m, "我的好友, 玩家6013, yo, .*, 玩家6012, hi,");
        tap(m, "nim_recent_list", 0, 0);
        assertEquals(c, next(m).getStringExtra("account"));
        LoginManager.logOut();
        main.pause().resume();
        shows(m, "我的好友, 暂无消息");
    }

    @Test
    public void oneToOneChat() throws Exception {
        String a = as("13800006021"), b = as("13800006022");
        chat(a, "hello");
        as("13800006021");
        shows(chat(b, ""), "玩家6022.*hello.*星空跳跃");
    }

    @Test
    public void friendRequestsFriendsAndBlackList() throws Exception {
        String a = as("13800006031"), b = as("13800006032");
        for (String next : new String[]{"13800006033", "13800006031"}) {
            OtherUserActivity.start(m, a);
            click(followStarted(m), "other_user_add");
            as(next);
        }
        assertTrue(find(m, "tab_new_indicator").isShown());
        click(m, "iv_add_friend");
        assertFalse(find(m, "tab_new_indicator").isShown());
        Activity f = followStarted(m);
        tap(f, "add_friend_list", 1, R.id.friend_request_agree);
        tap(f, "add_friend_list", 0, R.id.friend_request_refuse);
        shows(f, "玩家6033.*已拒绝.*玩家6032.*已同意");
        NIMClient.getService(FriendService.class).addToBlackList("nobody");
        click(m, "nim_recent_friends_entry");
        shows(f = followStarted(m), "黑名单.*玩家6032");
        tap(f, "nim_contacts_list", 0, 0);
        assertEquals(b, next(f).getStringExtra("account"));
        click(f, "black_rel");
        Activity black = followStarted(f);
        shows(black, "nobody");
        click(black, "black_item_remove");
        shows(black, "黑名单为空");
        LoginManager.logOut();
        click(f, "black_rel");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void search() throws Exception {
        String b = as("13800006062"), a = as("13800006061");
        Activity s = Robolectric.setupActivity(SearchFriendActivity.class);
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
        String a = as("13800006071"), b = as("13800006072");
        Activity c = chat(a, "");
        for (int i = 0; i < 3; i++) {
            Thread.sleep(2);
            tap(c, "nim_message_actions", 0, 0);
        }
        shows(c, "\\ds, 等待对方接受");
        as("13800006071");
        c = chat(b, "");
        tap(c, "nim_message_list", 0, R.id.midevik_refuse);
        tap(c, "nim_message_list", 1, R.id.midevik_agree);
        assertEquals(-1, next(c).getLongExtra("roomId", 0));
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.ROOM, 77));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        shows(c, "已拒绝邀请.*已接受邀请.*邀请已过期");
        as("13800006072");
        shows(c = chat(a, ""), "对方已拒绝.*对方已同意");
        assertEquals(77, next(c).getLongExtra("roomId", 0));
    }

    @Test
    public void notification() throws Exception {
        m = (main = Robolectric.buildActivity(MainActivity2.class).setup()).get();
        ArrayList<Object> list = new ArrayList<>(asList(MessageBuilder.createEmptyMessage("dy7", SessionTypeEnum.P2P, 0)));
        for (int i = 0; i < 2; i++, list.add(list.get(0))) {
            main.newIntent(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", list));
        }
        main.newIntent(new Intent().putExtra("com.netease.nim.EXTRA.FCM_PAYLOAD", "{'sessionID':'dy8','sessionType':'0'}"));
        assertEquals(1, ((TabLayout) find(m, "tab")).getSelectedTabPosition());
        assertEquals("dy8", next(m).getStringExtra("account"));
        assertEquals("dy7", next(m).getStringExtra("account"));
    }

    @Test
    public void messageFragment() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
        shows(host.get(), "登录后才能查看");
        login("13800006091");
        host.pause().resume();
        shows(host.get(), "消息, 好友, 加好友, 暂无消息, 暂无好友");
    }

    @Test
    public void avatarSync() throws Exception {
        String a = as("13800006101");
        UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, "u.png", null);
        assertEquals("u.png", NIMClient.getService(UserService.class).getUserInfo(a).getAvatar());
    }

    @Test
    public void attachmentsComeBackFromTheirJsonAsTheirType() {
        MideVikAttachment v = new MideVikAttachment(5, -1);
        v.setIcon_url("i");
        v.setTitle("t");
        AgreeAttachment g = new AgreeAttachment(5, true, 9);
        g.setRoomId(77);
        for (String json : new String[]{v.toJson(false), g.toJson(false)}) {
            assertEquals(json, new CustomAttachParser().parse(json).toJson(false));
        }
        assertNull(new CustomAttachParser().parse("{'type':1}"));
    }
}
