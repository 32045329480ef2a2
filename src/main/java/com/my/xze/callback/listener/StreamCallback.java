/*
 * Stream callback that routes the base onMessage to onResponse, with extra start, progress and
 * collect notifications.
 */
package com.my.xze.callback.listener;

import com.my.xze.network.requests.bean.StreamInfo;

import okhttp3.sse.EventSource;

/**
 * 流式请求回调（ChatStreamApi）：每个数据块经 onResponse(请求, 事件 id, 内容)，另有开始、进度与收藏回调
 */
public interface StreamCallback extends com.my.xze.net.callback.StreamCallback {
    void onStart();

    void onProgress(StreamInfo streamInfo);

    void onResponse(EventSource request, String id, String content);

    void onCollect(StreamInfo streamInfo, boolean isSaved);

    @Override
    default void onMessage(EventSource eventSource, String id, String data) {
        onResponse(eventSource, id, data);
    }
}
