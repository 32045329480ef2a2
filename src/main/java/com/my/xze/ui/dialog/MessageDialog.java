package com.my.xze.ui.dialog;

import android.content.Context;

/**
 * 消息对话框的入口
 */
public class MessageDialog {

    public static ConfirmDialog show(Context context, String title, String msg, String ok, String cancel,
                                     ConfirmDialog.ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context, title, msg, ok, cancel, listener);
        dialog.show();
        return dialog;
    }
}
