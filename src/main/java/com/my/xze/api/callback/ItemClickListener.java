package com.my.xze.api.callback;

/**
 * 对话框按钮或列表项点击，position 为按钮或条目序号
 */
public interface ItemClickListener {
    void onItemsClick(int position);
}
