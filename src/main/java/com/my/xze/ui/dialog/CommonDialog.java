/*
 * A dialog variant built through its own chained Builder, which inflates a layout and sets
 * gravity, background colour, cancel rules and click handlers before showing it. The Builder holds
 * one CommonDialog and its inflated content; the background, click and lookup methods read that
 * content, so setContentView comes first.
 */
package com.my.xze.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * 通用对话框，由 Builder 设置布局、位置、背景与按钮点击
 */
public class CommonDialog extends CustomDialog {

    public interface DialogClickListener {
        void onClick(CommonDialog dialog, View view);
    }

    public CommonDialog(Context context) {
        // The context is cast to Activity, so callers must pass an Activity.
        super((android.app.Activity) context);
    }

    public static class Builder<B extends Builder<?>> {
        private final CommonDialog dialog;
        private View contentView;

        public Builder(Context context) {
            dialog = new CommonDialog(context);
        }

        public Builder<B> setContentView(int layoutId) {
            contentView = View.inflate(dialog.getContext(), layoutId, null);
            dialog.setContentView(contentView);
            return this;
        }

        public Builder<B> setGravity(int gravity) {
            dialog.getWindow().setGravity(gravity);
            return this;
        }

        public Builder<B> setBackgroundColor(int color) {
            // Colours the inflated root view, not the window, so setContentView must have run.
            contentView.setBackground(new ColorDrawable(color));
            return this;
        }

        public Builder<B> setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder<B> setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public Builder<B> setOnClickListener(int id, DialogClickListener listener) {
            contentView.findViewById(id).setOnClickListener(v -> listener.onClick(dialog, v));
            return this;
        }

        public View findViewById(int id) {
            return contentView.findViewById(id);
        }

        public void show() {
            dialog.show();
        }
    }
}
