package com.my.xze.utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.callback.SensitiveCheckListener;
import com.my.xze.api.request.RequestHelper;
import com.my.xze.network.requests.bean.StreamChatInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 敏感词检测（1011 keywordsCheck）：0 通过，1 含敏感词，2 检测失败
 */
public class SensitivityCheckUtils {

    public static void sensitivityCheck(Activity activity, String text, SensitiveCheckListener listener) {
        Map<String, String> param = new HashMap<>();
        param.put("content", text);
        RequestHelper.request(activity, "1011", new Gson().toJson(param), new ConfigResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    StreamChatInfo info = GsonUtils.jsonToBean(result, StreamChatInfo.class);
                    if (info.isSuccess()) {
                        listener.checkText(0, null, result);
                    } else if (info.data != null && info.data.getIllegalTexts() != null && !info.data.getIllegalTexts().isEmpty()) {
                        listener.checkText(1, info.data.getIllegalTexts(), result);
                    } else {
                        listener.checkText(2, null, result);
                    }
                } catch (Exception e) {
                    listener.checkText(2, null, result);
                }
            }

            @Override
            public void onFailed(String message) {
                listener.checkText(2, null, message);
            }
        });
    }
}
