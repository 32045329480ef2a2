/*
 * Holds app-wide limits and links as fixed defaults in one shared instance; there are no setters,
 * so each getter returns what the field initialisers set.
 */
package com.my.xze.payment;

import com.my.xze.net.http.client.HttpConfig;

/**
 * 远程配置项；本版本没有下发配置，均为默认值
 */
public class RemoteConfig {
    /**
     * Built at class load, so pcLink holds HttpConfig.bizUrl as it is at that moment; a later
     * change to bizUrl would not reach getPcLink.
     */
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    private String wxAppId = "";
    private String wxAppSecret = "";
    /** 文案提取的音视频大小上限（字节）、链接历史保留条数、时长上限（毫秒） */
    private long maxFileSize = 50L * 1024 * 1024;
    private int recognizerNumbers = 20;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, i.e. 30 minutes; the L suffix keeps the product in long, and
     * 50L above gives 52,428,800 bytes the same way.
     */
    private long maxDuration = 30L * 60 * 1000;
    /** 海报二维码的链接 */
    private String pcLink = HttpConfig.bizUrl + "/pc";

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    /** 优惠券有效时长（秒），默认 24 小时 */
    public int getCoupouTime() {
        // 24 × 60 × 60 = 86,400 seconds, computed on each call.
        return 24 * 60 * 60;
    }

    /** 是否开启在线客服：本版本未开启 */
    public boolean isServiceEnabled() {
        return false;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public int getRecognizerNumbers() {
        return recognizerNumbers;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public String getPcLink() {
        return pcLink;
    }
    private String shareWxSmallPath = "";
    private String modeListFilter = "";

    public String getShareWxSmallPath() {
        return shareWxSmallPath;
    }

    public String getModeListFilter() {
        return modeListFilter;
    }
}
