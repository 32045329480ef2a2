/*
 * Sends a config or statistics call. param goes into a one-entry map under the key content, which
 * is posted with cmd to the /config path through ApiRequests.requestWithChecks, with the outcome
 * reported to callback.
 */
package com.my.xze.http.api;

import android.content.Context;

import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.request.ApiRequests;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置 / 统计类请求：cmd 为接口号，param 为附带的内容
 */
public class ConfigApi {

    public static void fetchConfig(Context context, String cmd, String param, ConfigResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", param);
        ApiRequests.requestWithChecks(context, "/config", cmd, map, callback);
    }
}
