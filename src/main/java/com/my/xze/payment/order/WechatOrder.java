/*
 * PayOrder with command 1039 and channel wechat; getInstance builds a new order on each call.
 */
package com.my.xze.payment.order;

import android.app.Activity;

/**
 * 微信支付订单（1039 WXSubscribeOrder）
 */
public class WechatOrder extends PayOrder {

    private WechatOrder(Activity activity) {
        super(activity, "1039", "wechat");
    }

    public static WechatOrder getInstance(Activity activity) {
        return new WechatOrder(activity);
    }
}
