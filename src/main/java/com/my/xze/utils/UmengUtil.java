package com.my.xze.utils;

/**
 * 统计事件：统计 SDK 不在本版本中，事件只记入日志
 */
public class UmengUtil {

    public static void exportEvent(String eventId, String value) {
        LogUtils.d("event " + eventId + ": " + value);
    }
}
