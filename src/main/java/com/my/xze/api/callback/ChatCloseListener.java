package com.my.xze.api.callback;

/**
 * 聊天回答逐字显示结束
 */
public interface ChatCloseListener {
    void onClose();
}
