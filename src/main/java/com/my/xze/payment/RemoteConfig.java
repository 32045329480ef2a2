package com.my.xze.payment;

/**
 * 远程配置项；本版本没有下发配置，均为空串
 */
public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    private String wxAppId = "";
    private String wxAppSecret = "";
    private String shareWxSmallPath = "";
    private String modeListFilter = "";

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getShareWxSmallPath() {
        return shareWxSmallPath;
    }

    public String getModeListFilter() {
        return modeListFilter;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }
}
