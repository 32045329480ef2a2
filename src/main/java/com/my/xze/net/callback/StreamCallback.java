/*
 * Base streaming callback. Data chunks arrive with their EventSource and event id, followed by an
 * end or failure signal.
 */
package com.my.xze.net.callback;

import okhttp3.sse.EventSource;

/**
 * 流式请求回调：每个数据块调用 onMessage，流结束调用 onClose，连接失败调用 onFailed
 */
public interface StreamCallback {
    void onMessage(EventSource eventSource, String id, String data);

    void onClose();

    void onFailed();
}
