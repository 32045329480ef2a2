package com.my.xze.api.request;

import SEoGg.SGos00sO0S.GeEgOGeGE.SEoGg.sosS0Es0e_2;

import android.content.Context;

import com.my.xze.net.callback.ConfigResultCallback;

import java.util.HashMap;

public class MediaShareApi {

    Context context;

    public MediaShareApi(Context context) {
        this.context = context;
    }

    public sosS0Es0e_2 shareLink(String shareLink, ConfigResultCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("link", shareLink);
        return RequestHelper.requestTts(context, "13014", params, new ConfigResultCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }

            @Override
            public void onError(String errorCode, String message) {
                if (callback != null) {
                    callback.onFailed(message);
                }
            }
        });
    }

    public sosS0Es0e_2 shareVideo(String videoPath, ConfigResultCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("videoPath", videoPath);
        return RequestHelper.requestTts(context, "13015", params, new ConfigResultCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }

            @Override
            public void onError(String errorCode, String message) {
                if (callback != null) {
                    callback.onFailed(message);
                }
            }
        });
    }
}
