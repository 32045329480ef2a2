package com.my.xze.stub;

/**
 * STAND-IN for the WeChat Pay and Alipay SDKs (not served by any registry here; no payment app on
 * this host). pay() answers whether the order was paid: always unpaid, unless a test itself calls
 * setPaidForTest(true).
 */
public final class PaymentStandIn {
    private static boolean paid;
    private static String lastChannel;

    private PaymentStandIn() {
    }

    public static boolean pay(String channel, String orderInfo) {
        lastChannel = channel;
        return paid;
    }

    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public static String lastChannel() {
        return lastChannel;
    }

    public static void reset() {
        paid = false;
        lastChannel = null;
    }
}
