/*
 * Public-field shape for a room response: a status, room users with profiles, and room info. The
 * nested classes are non-static, so each of their instances needs an enclosing MatchUserModel.
 */
package com.midevik.app.model;

import java.util.ArrayList;

public class MatchUserModel {
    public class UserProfile {
        public String UserAvatar;
        public String UserID;
        public String UserName;
    }

    public class RoomUserInfo {
        public String userId;
        public UserProfile userProfile;
    }

    public class RoomInfo {
        public String ownerId;
        public String roomID;
        public String roomProperty;
    }

    public int status;

    public ArrayList<RoomUserInfo> roomUserInfoList;

    public RoomInfo roomInfo;
}
