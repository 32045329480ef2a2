/*
 * Holds the signed-in user's profile in one shared object. save writes it to SPUtils as JSON, and
 * restore reads it back and replaces that object. Login state depends only on the static userId,
 * which is stored under its own key and restored separately from the profile JSON.
 */
package com.my.xze.network.db;

import android.text.TextUtils;

import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户：登录后填入，userId 为空即未登录
 */
public class UserSession {
    private static UserSession INSTANCE = new UserSession();

    /**
     * Static, so every UserSession shares it, including one created by restore, and it is the
     * value isLoggedIn checks.
     */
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
    public String token = "";
    public String nickname = "";
    public String account = "";
    public String phone = "";
    public String avatar = "";
    public String sessionKey = "";
    public String province = "";
    public String city = "";
    public String birthday = "";
    public String gender = "";
    public String bio = "";
    public String wechatId = "";
    public String inviteCode = "";
    public String deviceId = "";
    public String pushToken = "";
    public int loginType = 2;
    public int userLevel;
    public List<String> tags = new ArrayList<>();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        // A null or empty userId both count as logged out, following TextUtils.isEmpty.
        return !TextUtils.isEmpty(userId);
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /** 保存当前用户到本地 */
    public void save() {
        SPUtils.put("userid", userId);
        SPUtils.put("user_session", GsonUtils.beanToJson(this));
    }

    /** 读回 save() 保存的用户（应用启动时） */
    public static void restore() {
        userId = (String) SPUtils.get("userid", "");
        // Replaces INSTANCE, so references taken from getInstance before this call keep the old
        // object; call restore before handing the session out. When nothing is saved, the JSON {}
        // is parsed instead.
        INSTANCE = GsonUtils.jsonToBean((String) SPUtils.get("user_session", "{}"), UserSession.class);
    }

    public boolean isDeviceIdSaved() {
        return !TextUtils.isEmpty(savedDeviceId);
    }
}
