package com.umeng.socialize.bean;

/**
 * STAND-IN for the UMeng share SDK's platform enum (the SDK is not served by any registry here).
 */
public enum SHARE_MEDIA {
    WEIXIN("wxsession");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
