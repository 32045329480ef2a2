/*
 * Passes the chosen item's value as a string, not its position.
 */
package com.my.xze.base.listener;

/**
 * 选中一项，value 为该项的值
 */
public interface OnItemSelectListener {
    void onItemSelected(String value);
}
