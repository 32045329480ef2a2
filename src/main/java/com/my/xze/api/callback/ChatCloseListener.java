/*
 * Listener for the end of a chat answer; only onClose must be implemented, and the event,
 * illegal-result and failure hooks do nothing by default.
 */
package com.my.xze.api.callback;

import java.util.List;

import okhttp3.sse.EventSource;

/**
 * 聊天回答逐字显示结束；对话流的数据块、违规结果与失败
 */
public interface ChatCloseListener {
    void onClose();

    default void onChatEvent(EventSource call, String path, String tag, String data) {
    }

    default void onIllegalResult(String keyword, List<String> illegalMessages, String message) {
    }

    default void onFailed() {
    }
}
