/*
 * Both methods do nothing by default; implement only the ones needed.
 */
package com.my.xze.callback;

/**
 * 页面回调
 */
public interface ActivityCallbacks {
    default void onStreamStart(String message) {
    }

    default void onStreamFinished() {
    }
}
