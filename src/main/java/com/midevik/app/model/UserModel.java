/*
 * Public string fields for a user; only headpic starts non-null, defaulting to a fixed avatar
 * image address.
 */
package com.midevik.app.model;

public class UserModel {
    public String accId,id,token,rtoken,ytoken,mobile,name,headpic="http://img1.games.example/avatar/default.png",type,code,pushState;
    public String vitalitylevel,vitalityNum,vitalityNextNum;
}
