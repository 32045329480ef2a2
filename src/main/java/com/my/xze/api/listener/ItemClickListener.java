package com.my.xze.api.listener;

/**
 * 条目 / 按钮点击回调：position 为点击的位置
 */
public interface ItemClickListener {
    void onItemsClick(int position);
}
