package com.my.xze.api.callback;

/**
 * 列表项 / 对话框按钮点击回调：position 为被点击的位置（对话框中 0 为左按钮，1 为右按钮）
 */
public interface ItemClickListener {
    void onItemsClick(int position);
}
