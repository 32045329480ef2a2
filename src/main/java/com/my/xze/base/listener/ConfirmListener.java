/*
 * A single callback with no arguments, so a lambda fits.
 */
package com.my.xze.base.listener;

/**
 * 确认回调
 */
public interface ConfirmListener {
    void onConfirm();
}
