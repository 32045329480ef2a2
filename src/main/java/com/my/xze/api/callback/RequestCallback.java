package com.my.xze.api.callback;

/**
 * 可取消请求的回调（生图等）：onSuccess 收到返回体，onFailed 为失败或已取消，之后总有 onClose
 */
public interface RequestCallback {
    void onSuccess(String result);

    void onFailed();

    void onClose();
}
