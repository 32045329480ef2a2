package com.my.xze.network.db;

import android.text.TextUtils;

/**
 * 当前用户：登录后填入，userId 为空即未登录
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    public static String userId = "";
    public String userName = "";
    public String sessionId = "";
    public String unionId = "";
    public String name = "";
    public int sex;
    public String qq = "";
    public String telephone = "";
    public String weixin = "";
    public String email = "";
    public String photo = "";
    public String savedDeviceId = "";

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(userId);
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isDeviceIdSaved() {
        return !TextUtils.isEmpty(savedDeviceId);
    }
}
