package com.my.xze.utils;

/**
 * 统计事件（统计 SDK 的替身：只写日志）
 */
public class UmengUtil {
    public static void exportEvent(String event, String value) {
        LogUtils.d("event " + event + ": " + value);
    }
}
