package com.my.xze.base.callback;

/**
 * 单次请求的回调：onSuccess 收到返回的 JSON，onFailed 请求失败，onClose 请求结束（成功或失败之后）
 */
public interface RequestCallback {
    void onSuccess(String json);

    void onFailed();

    void onClose();
}
