package com.my.xze.utils.rxbus;

/**
 * RxBus 刷新事件，type 说明要刷新的内容（如 "userinfo"）
 */
public class RefreshEvent {
    public String type;

    public RefreshEvent(String type) {
        this.type = type;
    }
}
