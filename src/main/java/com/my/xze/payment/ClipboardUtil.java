/*
 * Lazily created singleton that copies plain text to the system clipboard and then shows a
 * confirmation toast.
 */
package com.my.xze.payment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.my.xze.utils.ToastUtils;

/**
 * 剪贴板：复制文字并提示
 */
public class ClipboardUtil {
    private static ClipboardUtil instance;
    private final ClipboardManager manager;

    private ClipboardUtil(Context context) {
        // Takes the application context, so the singleton does not keep the first caller's
        // activity.
        manager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static synchronized ClipboardUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardUtil(context);
        }
        return instance;
    }

    /**
     * The context argument is used only for the toast; the clipboard manager is the one captured
     * at creation.
     */
    public void copy(Context context, String text) {
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.show(context, "复制成功");
    }

    /**
     * Same behaviour as copy.
     */
    public void copyText(Context context, String text) {
        copy(context, text);
    }
}
