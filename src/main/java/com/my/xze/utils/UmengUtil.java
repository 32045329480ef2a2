package com.my.xze.utils;

import android.content.Context;

/**
 * 统计事件（写入日志）
 */
public class UmengUtil {

    public static void event(Context context, String eventId, String label) {
        LogUtils.log("event " + eventId + " " + label);
    }

    public static void exportEvent(String eventId, String value) {
        LogUtils.d("event " + eventId + ": " + value);
    }
}
