/*
 * Sends two share requests through ApiRequests.requestTts, one for a link (code 13014) and one for
 * a video path (13015). Each sends a one-entry params map and returns the Disposable so the caller
 * can cancel it. The inner callback passes success and failure straight through and turns onError
 * into onFailed, dropping the error code.
 */
package com.my.xze.api.request;

import android.content.Context;

import com.my.xze.api.callback.ConfigResultCallback;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;

public class MediaShareApi {

    Context context;

    public MediaShareApi(Context context) {
        this.context = context;
    }

    /**
     * Sends the link under the key "link". Only the onError path checks callback for null, so a
     * null callback fails on success or failure.
     */
    public Disposable shareLink(String shareLink, ConfigResultCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("link", shareLink);
        return ApiRequests.requestTts(context, "13014", params, new ConfigResultCallback() {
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
                // The error code is discarded and only the message reaches the caller.
                if (callback != null) {
                    callback.onFailed(message);
                }
            }
        });
    }

    /**
     * Same flow as shareLink, with the path under "videoPath" and code 13015.
     */
    public Disposable shareVideo(String videoPath, ConfigResultCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("videoPath", videoPath);
        return ApiRequests.requestTts(context, "13015", params, new ConfigResultCallback() {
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
