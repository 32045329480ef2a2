package com.my.xze.callback;

/**
 * 页面回调
 */
public interface ActivityCallbacks {
}
