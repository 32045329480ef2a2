/*
 * Chat stream callback that routes the base onMessage to onStreamResult, with extra notifications
 * for favourites, stream updates and data changes.
 */
package com.my.xze.aigc.callback;

import com.my.xze.network.requests.bean.StreamInfo;

import okhttp3.sse.EventSource;

/**
 * 创作助手聊天的流式回调：每个数据块交给 onStreamResult
 */
public interface StreamCallback extends com.my.xze.net.callback.StreamCallback {
    void onStreamResult(EventSource call, String id, String json);

    void onFavoriteChanged(StreamInfo info, boolean isFav);

    void onStreamUpdate(StreamInfo info);

    void onDataChanged();

    @Override
    default void onMessage(EventSource eventSource, String id, String data) {
        onStreamResult(eventSource, id, data);
    }
}
