/*
 * Holds one shared UserConfig whose setters write the current user's id and session id straight
 * into UserSession, so any later reader of UserSession sees the new values.
 */
package com.mingyang.common;

import com.my.xze.network.db.UserSession;

/**
 * 公共模块：当前用户的配置（用户 id 与会话 id 即 UserSession 中的同名值）
 */
public class CommonManager {
    private static final CommonManager INSTANCE = new CommonManager();
    private final UserConfig userConfig = new UserConfig();

    public static CommonManager getInstance() {
        return INSTANCE;
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public static class UserConfig {
        public void setUserid(String userid) {
            // userId is set through the class, so it is static, while setSid below writes through
            // the UserSession instance.
            UserSession.userId = userid;
        }

        public void setSid(String sid) {
            UserSession.getInstance().sessionId = sid;
        }
    }
}
