package com.my.xze.callback;

/**
 * 提供 Context 的页面
 */
public interface ContextProvider {
}
