/*
 * Handles the personal assistant's chat stream. The default onMessage passes every raw chunk to
 * onResponse, so implementers handle chunks there and must still supply onClose and onFailed.
 */
package com.my.xze.common.listener;

import com.my.xze.network.requests.bean.StreamInfo;

import okhttp3.sse.EventSource;

/**
 * 私人助理聊天的流式回调：每个数据块交给 onResponse
 */
public interface StreamCallback extends com.my.xze.net.callback.StreamCallback {
    void onMessage(StreamInfo message);

    void onStart();

    void onResponse(EventSource call, String id, String response);

    void onCollect(StreamInfo info, boolean isSaved);

    @Override
    default void onMessage(EventSource eventSource, String id, String data) {
        onResponse(eventSource, id, data);
    }
}
