package com.my.xze.payment;

/**
 * 远程配置项；本版本没有下发配置，均为空串
 */
public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    private String wxAppId = "";
    private String wxAppSecret = "";

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    /** 优惠券有效时长（秒），默认 24 小时 */
    public int getCoupouTime() {
        return 24 * 60 * 60;
    }

    /** 是否开启在线客服：本版本未开启 */
    public boolean isServiceEnabled() {
        return false;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }
}
