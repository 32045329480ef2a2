/*
 * Lazily created singleton whose show toasts the given message, or a fixed completion notice when
 * message is null or empty.
 */
package com.my.xze.payment;

import android.content.Context;

import com.my.xze.utils.ToastUtils;

/**
 * 创作完成提醒：用户离开结果页后生成仍在进行时提示一次
 */
public class NoticeManager {
    private static NoticeManager instance;

    public static synchronized NoticeManager getInstance(Context context) {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    public void show(String message, Runnable onClick) {
        ToastUtils.show(message == null || message.isEmpty() ? "您的创作已完成，可在历史记录中查看" : message);
    }
}
