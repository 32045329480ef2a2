/*
 * Returns an empty track id whatever context and package name are passed.
 */
package com.my.xze.utils;

import android.content.Context;

/**
 * 广告归因：本版本不带广告 SDK，没有追踪 id，返回空串（请求里会发 "0"）
 */
public class AdUtils {

    public static String getTrackId(Context context, String packageName) {
        return "";
    }
}
