package com.midevik.app.model;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MatchUserBeanTest {
    private static void add(long room, String id, String name) {
        MatchUserBean.UserBean u = new MatchUserBean.UserBean();
        u.setMatchUserId(room);
        u.setUserId(id);
        u.setUserName(name);
        u.setUserAvatar(name + ".png");
        MatchUserBean.list.add(u);
    }

    @Test
    public void aRoomOfTwoUsers() {
        MatchUserBean.ownerId = 7;
        MatchUserBean.list.clear();
        add(3, "42", "Ann");
        add(4, "43", "Bo");
        assertEquals("{\"ownerid\":7,\"usersInfo\":[{\"matchUserId\":3,\"userId\":42,\"userName\":\"Ann\",\"userAvatar\":\"Ann.png\"},"
                + "{\"matchUserId\":4,\"userId\":43,\"userName\":\"Bo\",\"userAvatar\":\"Bo.png\"}]}", MatchUserBean.getString());
    }
}
