package com.my.xze.payment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.my.xze.utils.ToastUtils;

/**
 * 剪贴板：复制文本并提示
 */
public class ClipboardUtil {
    private static final ClipboardUtil INSTANCE = new ClipboardUtil();

    public static ClipboardUtil getInstance(Context context) {
        return INSTANCE;
    }

    public void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.show(context, "复制成功");
    }

    public void copyText(Context context, String text) {
        copy(context, text);
    }
}
