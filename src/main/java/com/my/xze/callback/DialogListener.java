package com.my.xze.callback;

/**
 * 对话框回调
 */
public interface DialogListener {
}
