package com.my.xze.callback;

/**
 * 页面宿主
 */
public interface ActivityHost {
}
