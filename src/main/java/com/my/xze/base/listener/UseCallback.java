package com.my.xze.base.listener;

/**
 * 段落修改记录的选择：position 为记录序号，type 1 点选、2 使用
 */
public interface UseCallback {
    void onSelected(int position, int type);
}
