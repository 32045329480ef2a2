package com.my.xze.api.callback;

/**
 * 写作次数检查结果：onLimit 受限（3 今日已试用，5 超过试用次数），onSuccess 可以继续
 */
public interface WriteLimitCallback {
    void onLimit(int permissionState);

    void onSuccess(int permissionState);
}
