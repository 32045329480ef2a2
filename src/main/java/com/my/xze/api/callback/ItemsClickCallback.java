/*
 * A single-method callback, so a lambda can be passed for it.
 */
package com.my.xze.api.callback;

/**
 * 列表条目点击，position 为条目序号
 */
public interface ItemsClickCallback {
    void onItemsClick(int position);
}
