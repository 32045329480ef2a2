/*
 * Builds a dialog from a layout resource, shown at full screen width, with gravity, window
 * animation, cancel rules and per-view click handlers set through a chained Builder. The Builder
 * creates the dialog at once and applies each setting directly to it or its window, so
 * setLayoutRes has to come before findViewById or setClickListener, which search the inflated
 * content.
 */
package com.my.xze.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.my.xze.R;

/**
 * 自定义布局的底部对话框，由 Builder 设置布局、位置、动画与按钮点击（宽度铺满）
 */
public class BottomDialog extends Dialog {

    public interface OnClickListener {
        void onClick(BottomDialog dialog, View view);
    }

    public BottomDialog(Activity activity) {
        super(activity, R.style.DialogStyle);
    }

    public static class Builder {
        private final BottomDialog dialog;
        private View contentView;

        public Builder(Activity activity) {
            dialog = new BottomDialog(activity);
        }

        public Builder setLayoutRes(int layoutId) {
            // Inflating without a parent ignores the root view's own layout size, so width and
            // height are set on the window instead.
            contentView = LayoutInflater.from(dialog.getContext()).inflate(layoutId, null);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return this;
        }

        public Builder setGravity(int gravity) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(gravity);
            }
            return this;
        }

        public Builder setAnimStyle(int style) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(style);
            }
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public View findViewById(int id) {
            // contentView stays null until setLayoutRes runs, so this needs a layout first.
            return contentView.findViewById(id);
        }

        public Builder setClickListener(int id, OnClickListener listener) {
            // The id must exist in the layout; the handler passes the Builder's dialog along so
            // the listener can dismiss it.
            findViewById(id).setOnClickListener(v -> listener.onClick(dialog, v));
            return this;
        }

        public BottomDialog show() {
            dialog.show();
            return dialog;
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }
}
