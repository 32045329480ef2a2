package com.my.xze.callback;

/**
 * 依附于 Activity 的页面
 */
public interface ActivityHost {
}
