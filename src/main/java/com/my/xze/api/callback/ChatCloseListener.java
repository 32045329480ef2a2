package com.my.xze.api.callback;

import java.util.List;

import okhttp3.sse.EventSource;

/**
 * 对话流回调：数据块、违规结果、结束与失败
 */
public interface ChatCloseListener {
    void onChatEvent(EventSource call, String path, String tag, String data);

    void onIllegalResult(String keyword, List<String> illegalMessages, String message);

    void onClose();

    void onFailed();
}
