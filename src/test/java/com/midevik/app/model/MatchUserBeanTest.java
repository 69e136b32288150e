/*
 * Checks that MatchUserBean.getString writes the static owner id and user list as ownerid and
 * usersInfo JSON, with users in list order and an empty list as [].
 */
package com.midevik.app.model;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class MatchUserBeanTest {
    @Test
    public void aRoomOfTwoUsers() {
        String users = "[{'matchUserId':1,'userId':41,'userName':'N1','userAvatar':'a'},"
                + "{'matchUserId':2,'userId':42,'userName':'N2','userAvatar':'b'}]";
        // These fields are static, so the test sets both itself.
        MatchUserBean.ownerId = 7;
        MatchUserBean.list = new ArrayList<>(JSON.parseArray(users, MatchUserBean.UserBean.class));
        assertEquals(("{'ownerid':7,'usersInfo':" + users + "}").replace('\'', '"'), MatchUserBean.getString());
        MatchUserBean.list = new ArrayList<>();
        assertEquals("{\"ownerid\":7,\"usersInfo\":[]}", MatchUserBean.getString());
    }
}
