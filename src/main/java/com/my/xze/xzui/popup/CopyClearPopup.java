/*
 * Wraps a given content view in a focusable popup window of the given width and height.
 */
package com.my.xze.xzui.popup;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 聊天条目长按弹出的操作窗（删除、复制、清空、收藏）
 */
public class CopyClearPopup extends PopupWindow {

    public CopyClearPopup(View contentView, int width, int height) {
        super(contentView, width, height, true);
    }
}
