package com.my.xze;

/**
 * 运行时缓存的公共值
 */
public class AppConstants {
    /** 渠道（请求中的 df） */
    public static String appChannel = "";

    /** 选中的发布平台 plateCode */
    public static String platform = "";

    public static String productFlavor = "";

    /** 广告追踪 id（请求中的 adtrackerid） */
    public static String adTrackerId = "";
    /** oaid（流式请求中的 oaid） */
    public static String oaid = "";
    /** 用户同意隐私政策后为 true，下一次请求据此查询封禁状态 */
    public static boolean privacyAccepted = false;
}
