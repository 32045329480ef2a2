/*
 * Builds a dialog from a layout resource with gravity, window animation, cancel rules and per-view
 * click handlers, through a Builder whose type parameter B lets subclassed builders keep their own
 * type across chained calls. Every setting is applied straight to the held dialog or its window;
 * setContentView or its alias setLayout must run before findViewById or any click setter. show
 * returns the held dialog so callers can keep it.
 */
package com.my.xze.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.my.xze.R;

/**
 * 自定义布局的对话框，由 Builder 设置布局、位置、动画与按钮点击
 */
public class CustomDialog extends Dialog {

    public interface OnClickListener {
        void onClick(CustomDialog dialog, View view);
    }

    public CustomDialog(Activity activity) {
        super(activity, R.style.DialogStyle);
    }

    public static class Builder<B extends Builder<?>> {
        private final CustomDialog dialog;
        private View contentView;

        public Builder(Activity activity) {
            dialog = new CustomDialog(activity);
        }

        public B setLayout(int layoutId) {
            return setContentView(layoutId);
        }

        @SuppressWarnings("unchecked")
        public B setContentView(int layoutId) {
            contentView = LayoutInflater.from(dialog.getContext()).inflate(layoutId, null);
            dialog.setContentView(contentView);
            // B is assumed to be the runtime class of this Builder; every setter returns this
            // under that cast.
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setGravity(int gravity) {
            Window window = dialog.getWindow();
            // getWindow may return null, in which case the gravity is not applied.
            if (window != null) {
                window.setGravity(gravity);
            }
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setAnimStyle(int style) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(style);
            }
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return (B) this;
        }

        public View findViewById(int id) {
            return contentView.findViewById(id);
        }

        public B setClickListener(int id, OnClickListener listener) {
            return setOnClickListener(id, listener);
        }

        @SuppressWarnings("unchecked")
        public B setOnClickListener(int id, OnClickListener listener) {
            // The listener receives the held dialog and the clicked view; an id missing from the
            // layout leaves findViewById with null.
            findViewById(id).setOnClickListener(v -> listener.onClick(dialog, v));
            return (B) this;
        }

        public CustomDialog show() {
            dialog.show();
            return dialog;
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }
}
