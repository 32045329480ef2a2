/*
 * PayOrder with command 1040 and channel alipay; getInstance builds a new order on each call.
 */
package com.my.xze.payment.order;

import android.app.Activity;

/**
 * 支付宝订单（1040 ALiSubscribeOrder）
 */
public class AlipayOrder extends PayOrder {

    private AlipayOrder(Activity activity) {
        super(activity, "1040", "alipay");
    }

    public static AlipayOrder getInstance(Activity activity) {
        return new AlipayOrder(activity);
    }
}
