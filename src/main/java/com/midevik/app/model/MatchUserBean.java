/*
 * Builds a JSON text for one match from process-wide static state: ownerId plus a list of UserBean
 * entries. Callers fill list and ownerId, then call getString, which assembles the object by hand
 * with a StringBuilder. Both fields are static, so every caller shares a single match, and entries
 * stay until the list is cleared.
 */
package com.midevik.app.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

public class MatchUserBean {
    /**
     * Shared, unsynchronized list that getString iterates; changing it from another thread during
     * that loop can throw ConcurrentModificationException.
     */
    public static ArrayList<UserBean> list = new ArrayList<>();
    /**
     * Appended through its toString, so a null owner is written as null and an Integer 5 as 5.
     */
    public static Number ownerId;

    /**
     * One match participant; matchUserId is a Number, so any boxed numeric type can be stored and
     * is printed by its toString.
     */
    public static class UserBean {
        private Number matchUserId;
        private String userId;
        private String userName;
        private String userAvatar;

        public Number getMatchUserId() {
            return matchUserId;
        }

        public void setMatchUserId(Number matchUserId) {
            this.matchUserId = matchUserId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }
    }

    /**
     * Worked example: with ownerId 5 and one entry (1, "42", "Ann", null), it returns
     * {"ownerid":5,"usersInfo":[{"matchUserId":1,"userId":42,"userName":"Ann","userAvatar":null}]}.
     * With an empty list it returns {"ownerid":5,"usersInfo":[]}.
     */
    public static String getString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"ownerid\":")
                .append(ownerId)
                .append(",")
                .append("\"usersInfo\":[");
        // userId is written without quotes, while userName and userAvatar are written as JSON
        // strings, quoted and escaped. A null value is written as null.
        for (UserBean ub : list) {
            sb.append("{\"matchUserId\":")
                    .append(ub.getMatchUserId())
                    .append(",\"userId\":")
                    .append(ub.getUserId())
                    .append(",\"userName\":")
                    .append(JSON.toJSONString(ub.getUserName()))
                    .append(",\"userAvatar\":")
                    .append(JSON.toJSONString(ub.getUserAvatar()))
                    .append("}")
                    .append(",");
        }

        // drop the trailing comma after the last entry, if there is one
        if (!list.isEmpty()) {
            // The last comma in the buffer is the one appended after the final entry, because
            // nothing else is written after it.
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        // Closes the array and the object on both paths, so an empty list still yields a
        // well-formed usersInfo array.
        sb.append("]}");

        return sb.toString();
    }
}
