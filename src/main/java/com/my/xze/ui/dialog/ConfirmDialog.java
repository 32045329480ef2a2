/*
 * A platform alert dialog with a title, a message, and a positive and a negative button whose
 * clicks go to an optional ConfirmListener.
 */
package com.my.xze.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 确认对话框：标题、内容、确认与取消两个按钮
 */
public class ConfirmDialog extends AlertDialog {

    public interface ConfirmListener {
        void onDialogConfirm();

        void onDialogCancel();
    }

    public ConfirmDialog(Context context, String title, String msg, String ok, String cancel, ConfirmListener listener) {
        super(context);
        setTitle(title);
        setMessage(msg);
        setButton(BUTTON_POSITIVE, ok, (dialog, which) -> {
            // A null listener is allowed; the button then only closes the dialog.
            if (listener != null) listener.onDialogConfirm();
        });
        setButton(BUTTON_NEGATIVE, cancel, (dialog, which) -> {
            if (listener != null) listener.onDialogCancel();
        });
    }
}
