/*
 * Shared tracker that writes each event name and its property map, via the map's toString, to the
 * log.
 */
package com.my.xze.payment;

import android.content.Context;

import com.my.xze.utils.LogUtils;

import java.util.Map;

/**
 * 支付页面的事件记录（写入日志）
 */
public class PaymentTracker {
    private static final PaymentTracker INSTANCE = new PaymentTracker();

    public static PaymentTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void track(String event, Map<String, Object> properties) {
        LogUtils.log("PaymentTracker " + event + " " + properties);
    }
}
