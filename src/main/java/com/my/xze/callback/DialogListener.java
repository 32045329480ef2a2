package com.my.xze.callback;

/**
 * 显示对话框的页面
 */
public interface DialogListener {}
