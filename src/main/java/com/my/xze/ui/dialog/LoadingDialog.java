/*
 * Keeps the message in a field so text set before onCreate is applied when the view is built,
 * while text set later updates the view directly; dismiss and cancel events are forwarded through
 * listeners registered in the constructor.
 */
package com.my.xze.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.my.xze.R;

/** A small progress dialog with a message; tells its listener when it is dismissed or cancelled. */
public class LoadingDialog extends Dialog {

    public interface LoadingDialogListener {
        void onDialogDismiss();

        void onDialogCancel();

        void onDialogConfirm();
    }

    private String message;
    private TextView messageView;

    public LoadingDialog(Context context, String message, LoadingDialogListener listener) {
        super(context, R.style.DialogStyle);
        this.message = message;
        // The listener must be non-null. Because a platform cancel also dismisses, a back press
        // reaches both onDialogCancel and onDialogDismiss.
        setOnDismissListener(dialog -> listener.onDialogDismiss());
        setOnCancelListener(dialog -> listener.onDialogCancel());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        messageView = findViewById(R.id.loading_tv);
        messageView.setText(message);
    }

    public void setMessage(String message) {
        this.message = message;
        // messageView is null until onCreate runs; the stored message is shown then.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void updateMessage(String message) {
        setMessage(message);
    }
}
