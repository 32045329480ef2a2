/*
 * A chained builder that records a layout id, animation style, gravity and click listeners keyed
 * by view id; showAt then inflates the layout into a new CopyClearPopup, wires the listeners and
 * shows it as a drop-down from an anchor view. The self-typed parameter B lets subclass builders
 * keep their type across chained calls.
 */
package com.my.xze.ui.popup;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.my.xze.xzui.popup.CopyClearPopup;

/**
 * 弹窗的构建器基类：内容布局、动画、位置，以及布局内各控件的点击
 */
public abstract class BasePopup {

    public interface OnClickListener {
        void onClick(CopyClearPopup popup, View view);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B>> {
        private final Context context;
        private int layoutId;
        /**
         * -1 means no animation style was chosen, so the popup keeps its default.
         */
        private int animStyle = -1;
        private int gravity;
        private final SparseArray<OnClickListener> items = new SparseArray<>();

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(int layoutId) {
            this.layoutId = layoutId;
            return (B) this;
        }

        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        public B addItem(int viewId, OnClickListener listener) {
            // Keyed by view id, so adding the same id again replaces the earlier listener.
            items.put(viewId, listener);
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        /** 在 anchor 处按 gravity 显示 */
        public CopyClearPopup showAt(View anchor) {
            // Each call inflates fresh content and builds a new popup, so one Builder can show
            // several independent popups.
            View content = LayoutInflater.from(context).inflate(layoutId, null);
            CopyClearPopup popup = new CopyClearPopup(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (animStyle != -1) popup.setAnimationStyle(animStyle);
            for (int i = 0; i < items.size(); i++) {
                OnClickListener listener = items.valueAt(i);
                View view = content.findViewById(items.keyAt(i));
                // Ids not found in the layout are skipped; each handler gets the popup it belongs
                // to.
                if (view != null) view.setOnClickListener(v -> listener.onClick(popup, v));
            }
            popup.showAsDropDown(anchor, 0, 0, gravity);
            return popup;
        }

        public CopyClearPopup show(View anchor) {
            return showAt(anchor);
        }
    }
}
