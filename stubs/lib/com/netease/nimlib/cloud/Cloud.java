// Part of the stand-in for the NetEase IM SDK: the "cloud" itself, kept in this process's memory.
// It holds every account (token, user info, friends, black list, friend requests waiting, message
// history, system messages) and which account is logged in; two accounts in one process play the
// two ends of a conversation by logging in one after the other. Messages are kept and carried as
// text (attachments as their toJson) and parsed back with the registered attachment parser.
package com.netease.nimlib.cloud;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Cloud {

    /** One account as the cloud keeps it. */
    private static class Account {
        final String id;
        final String token;
        String name;
        String avatar;
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> blackList = new LinkedHashSet<>();
        /** Accounts whose friend request waits for this account's answer. */
        final Set<String> requestsFrom = new LinkedHashSet<>();
        /** This account's copy of every message it sent or received, in the order they came. */
        final List<Stored> history = new ArrayList<>();
        final List<SystemMessage> systemMessages = new ArrayList<>();
        /** How many of systemMessages its logins have handed to the observers (the rest came meanwhile). */
        int systemMessagesSynced;

        Account(String id, String token) {
            this.id = id;
            this.token = token;
        }
    }

    /** A message as kept in one account's history: text only, the attachment as its JSON. */
    private static class Stored {
        final String uuid;
        final String sessionId;
        final SessionTypeEnum sessionType;
        final String fromAccount;
        final MsgTypeEnum msgType;
        final MsgDirectionEnum direct;
        final String content;
        final long time;
        String attachJson;

        Stored(IMMessage message, String sessionId, MsgDirectionEnum direct, String attachJson) {
            this.uuid = message.getUuid();
            this.sessionId = sessionId;
            this.sessionType = message.getSessionType();
            this.fromAccount = message.getFromAccount();
            this.msgType = message.getMsgType();
            this.direct = direct;
            this.content = message.getContent();
            this.time = message.getTime();
            this.attachJson = attachJson;
        }

        IMMessage toMessage() {
            return new MessageImpl(uuid, sessionId, sessionType, fromAccount, msgType, direct, content, time,
                    parse(attachJson));
        }
    }

    private static class UserInfo implements NimUserInfo {
        private final String account;
        private final String name;
        private final String avatar;

        UserInfo(Account a) {
            account = a.id;
            name = a.name;
            avatar = a.avatar;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }
    }

    private static class Contact implements RecentContact {
        private final Stored last;

        Contact(Stored last) {
            this.last = last;
        }

        @Override
        public String getContactId() {
            return last.sessionId;
        }

        @Override
        public String getContent() {
            return last.content;
        }

        @Override
        public long getTime() {
            return last.time;
        }
    }

    /** An observer and the account that was logged in when it registered (null: none was). */
    private static class Registration {
        final Observer<?> observer;
        final String account;

        Registration(Observer<?> observer, String account) {
            this.observer = observer;
            this.account = account;
        }
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static String current;
    private static MsgAttachmentParser parser;
    private static long nextSystemMessageId = 1;
    private static final List<Registration> messageObservers = new ArrayList<>();
    private static final List<Registration> contactObservers = new ArrayList<>();
    private static final List<Registration> systemObservers = new ArrayList<>();

    // ---- accounts and login

    static synchronized String currentAccount() {
        return current;
    }

    static synchronized int login(String account, String token) {
        if (account == null || account.isEmpty() || token == null || token.isEmpty()) {
            return ResponseCode.RES_EPARAM;
        }
        Account a = accounts.get(account);
        if (a == null) {
            // An account unknown to the cloud is created here with the given token, so any first
            // login succeeds; the real NIM service accepts only accounts registered beforehand.
            accounts.put(account, new Account(account, token));
        } else if (!a.token.equals(token)) {
            return ResponseCode.RES_EPASSWORD;
        }
        current = account;
        // As the SDK syncs at login: the system messages that came while logged out reach the observers.
        for (a = accounts.get(account); a.systemMessagesSynced < a.systemMessages.size(); a.systemMessagesSynced++) {
            notifyObservers(systemObservers, account, a.systemMessages.get(a.systemMessagesSynced));
        }
        return ResponseCode.RES_SUCCESS;
    }

    static synchronized void logout() {
        current = null;
    }

    private static Account me() {
        return current == null ? null : accounts.get(current);
    }

    // ---- user infos

    static synchronized NimUserInfo userInfo(String account) {
        Account a = account == null ? null : accounts.get(account);
        return a == null ? null : new UserInfo(a);
    }

    static synchronized List<NimUserInfo> userInfos(List<String> accountIds) {
        List<NimUserInfo> infos = new ArrayList<>();
        for (String id : accountIds) {
            Account a = accounts.get(id);
            if (a != null) {
                infos.add(new UserInfo(a));
            }
        }
        return infos;
    }

    static synchronized int updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        Account me = me();
        if (me == null) {
            return ResponseCode.RES_EUNAUTHORIZED;
        }
        for (Map.Entry<UserInfoFieldEnum, Object> field : fields.entrySet()) {
            String value = field.getValue() == null ? null : field.getValue().toString();
            // Only Name and AVATAR are kept. Any other field in the map is dropped without an
            // error, whereas the real SDK also stores fields such as the signature or gender.
            switch (field.getKey()) {
                case Name:
                    me.name = value;
                    break;
                case AVATAR:
                    me.avatar = value;
                    break;
            }
        }
        return ResponseCode.RES_SUCCESS;
    }

    // ---- friends and black lists

    static synchronized int addFriend(String account, String words) {
        Account me = me();
        if (me == null) {
            return ResponseCode.RES_EUNAUTHORIZED;
        }
        Account other = account == null ? null : accounts.get(account);
        if (other == null) {
            return ResponseCode.RES_ENONEXIST;
        }
        if (other == me) {
            return ResponseCode.RES_EPARAM;
        }
        if (me.friends.contains(other.id)) {
            return ResponseCode.RES_SUCCESS;
        }
        other.requestsFrom.add(me.id);
        sendSystemMessage(me.id, other, words, AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST);
        return ResponseCode.RES_SUCCESS;
    }

    static synchronized int ackAddFriendRequest(String account, boolean agree) {
        Account me = me();
        if (me == null) {
            return ResponseCode.RES_EUNAUTHORIZED;
        }
        Account asker = account == null ? null : accounts.get(account);
        if (asker == null || !me.requestsFrom.remove(asker.id)) {
            return ResponseCode.RES_ENONEXIST;
        }
        if (agree) {
            befriend(me, asker);
        }
        sendSystemMessage(me.id, asker, null,
                agree ? AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND : AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND);
        return ResponseCode.RES_SUCCESS;
    }

    private static void befriend(Account a, Account b) {
        a.friends.add(b.id);
        b.friends.add(a.id);
        // A request either side had sent the other is settled by this.
        a.requestsFrom.remove(b.id);
        b.requestsFrom.remove(a.id);
    }

    private static void sendSystemMessage(String from, Account to, String words, AddFriendNotify.Event event) {
        final SystemMessage message = new SystemMessage(nextSystemMessageId++, SystemMessageType.AddFriend, from,
                words, new AddFriendNotify(from, event));
        to.systemMessages.add(message);
        notifyObservers(systemObservers, to.id, message);
    }

    static synchronized List<String> friends() {
        Account me = me();
        return me == null ? new ArrayList<String>() : new ArrayList<>(me.friends);
    }

    static synchronized boolean isFriend(String account) {
        Account me = me();
        return me != null && me.friends.contains(account);
    }

    static synchronized List<String> blackList() {
        Account me = me();
        return me == null ? new ArrayList<String>() : new ArrayList<>(me.blackList);
    }

    static synchronized int setInBlackList(String account, boolean in) {
        Account me = me();
        if (me == null) {
            return ResponseCode.RES_EUNAUTHORIZED;
        }
        if (account == null || account.equals(me.id)) {
            return ResponseCode.RES_EPARAM;
        }
        if (in) {
            me.blackList.add(account);
        } else {
            me.blackList.remove(account);
        }
        return ResponseCode.RES_SUCCESS;
    }

    // ---- system messages

    static synchronized List<SystemMessage> systemMessages(int offset, int limit) {
        List<SystemMessage> out = new ArrayList<>();
        Account me = me();
        if (me == null) {
            return out;
        }
        for (int i = me.systemMessages.size() - 1 - offset; i >= 0 && out.size() < limit; i--) {
            out.add(me.systemMessages.get(i));
        }
        return out;
    }

    static synchronized void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        Account me = me();
        if (me == null) {
            return;
        }
        for (SystemMessage message : me.systemMessages) {
            if (message.getMessageId() == messageId) {
                message.setStatus(status);
            }
        }
    }

    // ---- messages

    static synchronized void setParser(MsgAttachmentParser attachmentParser) {
        parser = attachmentParser;
    }

    private static MsgAttachment parse(String json) {
        return json == null || parser == null ? null : parser.parse(json);
    }

    static synchronized int send(IMMessage message) {
        Account me = me();
        if (me == null || !me.id.equals(message.getFromAccount())) {
            return ResponseCode.RES_EUNAUTHORIZED;
        }
        // Only P2P messages are carried. A Team or any other session type fails with RES_EPARAM,
        // whereas the real SDK also sends Team messages.
        if (message.getSessionType() != SessionTypeEnum.P2P) {
            return ResponseCode.RES_EPARAM;
        }
        Account to = accounts.get(message.getSessionId());
        if (to == null) {
            return ResponseCode.RES_ENONEXIST;
        }
        if (to.blackList.contains(me.id)) {
            return ResponseCode.RES_IN_BLACK_LIST;
        }
        MsgAttachment attachment = message.getAttachment();
        me.history.add(new Stored(message, to.id, MsgDirectionEnum.Out,
                attachment == null ? null : attachment.toJson(false)));
        notifyObservers(contactObservers, me.id, recentContacts(me));
        if (to != me) {
            Stored received = new Stored(message, me.id, MsgDirectionEnum.In,
                    attachment == null ? null : attachment.toJson(true));
            to.history.add(received);
            List<IMMessage> delivered = new ArrayList<>();
            delivered.add(received.toMessage());
            notifyObservers(messageObservers, to.id, delivered);
            notifyObservers(contactObservers, to.id, recentContacts(to));
        }
        return ResponseCode.RES_SUCCESS;
    }

    static synchronized void update(IMMessage message) {
        Account me = me();
        if (me == null) {
            return;
        }
        for (Stored stored : me.history) {
            if (stored.uuid.equals(message.getUuid())) {
                stored.attachJson = message.getAttachment() == null ? null : message.getAttachment().toJson(false);
            }
        }
    }

    /** Messages older than the anchor (all, for an anchor of time 0); null when logged out. */
    static synchronized List<IMMessage> query(IMMessage anchor, int limit, boolean asc) {
        Account me = me();
        if (me == null) {
            return null;
        }
        List<Stored> matching = new ArrayList<>();
        for (Stored stored : me.history) {
            if (!stored.sessionId.equals(anchor.getSessionId()) || stored.sessionType != anchor.getSessionType()) {
                continue;
            }
            if (anchor.getTime() == 0 || stored.time < anchor.getTime()) {
                matching.add(stored);
            }
        }
        sortByTime(matching);
        // The ones next to the anchor: the newest of the older ones.
        if (matching.size() > limit) {
            matching = matching.subList(matching.size() - limit, matching.size());
        }
        List<IMMessage> out = new ArrayList<>();
        for (Stored stored : matching) {
            out.add(stored.toMessage());
        }
        if (!asc) {
            Collections.reverse(out);
        }
        return out;
    }

    /** null when logged out. */
    static synchronized List<RecentContact> recentContacts() {
        Account me = me();
        return me == null ? null : recentContacts(me);
    }

    private static List<RecentContact> recentContacts(Account account) {
        List<Stored> history = new ArrayList<>(account.history);
        sortByTime(history);
        Map<String, Stored> last = new LinkedHashMap<>();
        for (Stored stored : history) {
            last.put(stored.sessionId, stored);
        }
        List<Stored> latest = new ArrayList<>(last.values());
        sortByTime(latest);
        List<RecentContact> contacts = new ArrayList<>();
        for (int i = latest.size() - 1; i >= 0; i--) {
            contacts.add(new Contact(latest.get(i)));
        }
        return contacts;
    }

    /** Stable: messages of the same time keep the order they came in. */
    private static void sortByTime(List<Stored> list) {
        Collections.sort(list, new Comparator<Stored>() {
            @Override
            public int compare(Stored a, Stored b) {
                return Long.compare(a.time, b.time);
            }
        });
    }

    // ---- observers

    static synchronized void observeMessages(Observer<?> observer, boolean register) {
        observe(messageObservers, observer, register);
    }

    static synchronized void observeContacts(Observer<?> observer, boolean register) {
        observe(contactObservers, observer, register);
    }

    static synchronized void observeSystemMessages(Observer<?> observer, boolean register) {
        observe(systemObservers, observer, register);
    }

    private static void observe(List<Registration> registrations, Observer<?> observer, boolean register) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).observer == observer) {
                registrations.remove(i);
            }
        }
        if (register) {
            registrations.add(new Registration(observer, current));
        }
    }

    /**
     * Calls, on the main thread, the observers that belong to account: those registered while it
     * was logged in, and, while it is the one logged in, all others too.
     */
    @SuppressWarnings("unchecked")
    private static <T> void notifyObservers(final List<Registration> registrations, final String account,
                                            final T event) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // Taken now, so an observer unregistered meanwhile is not called.
                List<Registration> snapshot;
                String now;
                synchronized (Cloud.class) {
                    snapshot = new ArrayList<>(registrations);
                    now = current;
                }
                for (Registration registration : snapshot) {
                    if (account.equals(registration.account) || account.equals(now)) {
                        ((Observer<T>) registration.observer).onEvent(event);
                    }
                }
            }
        });
    }
}
