/*
 * Dialog built by a fluent Builder: setters record content view, gravity, animation and cancel
 * flags, and create builds the dialog once from them, sizing it full width and content height.
 * setContentView must be called before findViewById or setOnClickListener, which read contentView.
 */
package com.my.xze.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * 通用对话框：由 Builder 设置内容布局、位置、动画与点击事件，show 时创建
 */
public class BaseDialog extends Dialog {

    /**
     * Receives the dialog as well as the view, so a handler can dismiss it.
     */
    public interface OnClickListener {
        void onClick(BaseDialog dialog, View view);
    }

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {
        private final Context context;
        private View contentView;
        /**
         * gravity and animStyle stay 0 unless set and are applied as they are in create.
         */
        private int gravity;
        private int animStyle;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * Built by the first create and then reused, so setters called afterwards no longer change
         * the dialog.
         */
        private BaseDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(int layoutId) {
            // Inflated with a null parent, so the XML root's layout params are not applied; create
            // sets the window size instead.
            contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            return contentView.findViewById(id);
        }

        public B setOnClickListener(int id, OnClickListener listener) {
            // The lambda reads dialog at click time, so listeners bound before create still
            // receive the built dialog.
            contentView.findViewById(id).setOnClickListener(v -> listener.onClick(dialog, v));
            return (B) this;
        }

        public BaseDialog create() {
            if (dialog == null) {
                dialog = new BaseDialog(context);
                // requestWindowFeature must come before setContentView, or the platform throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(contentView);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setGravity(gravity);
                    window.setWindowAnimations(animStyle);
                    // Makes the window span the screen width and wrap its content height.
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            return dialog;
        }

        public void show() {
            // After the first call, each show reuses the same dialog.
            create().show();
        }

        public void dismiss() {
            // Does nothing until create has run.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
