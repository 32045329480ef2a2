package com.my.xze.callback;

/**
 * 承载对话框的页面
 */
public interface DialogListener {
}
