/*
 * Event posted over RxBus: type names what to refresh, the two-argument constructor also sets
 * index (otherwise it stays 0), and setCoupon returns this so it chains after construction.
 */
package com.my.xze.utils.rxbus;

import com.my.xze.network.requests.bean.CouponInfos;

/**
 * RxBus 刷新事件，type 说明要刷新的内容（如 "userinfo"）
 */
public class RefreshEvent {
    public String type;
    public CouponInfos coupon;

    public RefreshEvent(String type) {
        this.type = type;
    }

    public RefreshEvent setCoupon(CouponInfos coupon) {
        this.coupon = coupon;
        return this;
    }
    /** 要刷新的条目序号（如 "refresh_paragraph" 的作文序号） */
    public int index;

    public RefreshEvent(String type, int index) {
        this.type = type;
        this.index = index;
    }
}
