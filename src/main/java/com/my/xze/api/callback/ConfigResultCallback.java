/*
 * Only onSuccess is required; onFailed and onError do nothing unless overridden.
 */
package com.my.xze.api.callback;

/**
 * 请求结果回调：onSuccess 收到服务端返回的内容，onFailed / onError 收到失败原因
 */
public interface ConfigResultCallback {
    void onSuccess(String result);

    default void onFailed(String message) {
    }

    default void onError(String code, String message) {
    }
}
