/*
 * Places an order with the server, then hands the returned order info to a payment channel.
 * createOrder sends the product fields through ApiRequests.requestWithChecks under the PRODUCT
 * path with the subclass's command; on success it reads data.orderinfo and calls
 * PaymentStandIn.pay with the channel. A true result for product type "2" posts pay_vip_success on
 * the refresh tag; other types post nothing.
 */
package com.my.xze.payment.order;

import android.app.Activity;

import com.hwangjr.rxbus.RxBus;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.request.ApiPathType;
import com.my.xze.api.request.ApiRequests;
import com.my.xze.stub.PaymentStandIn;
import com.my.xze.utils.ToastUtils;
import com.my.xze.utils.rxbus.RefreshEvent;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 下单并支付：向服务端下单（cmd），再把订单交给支付渠道；会员订单（producttype 2）支付成功时发出 "pay_vip_success"
 */
abstract class PayOrder {
    protected final Activity activity;
    private final String cmd;
    private final String channel;

    PayOrder(Activity activity, String cmd, String channel) {
        this.activity = activity;
        this.cmd = cmd;
        this.channel = channel;
    }

    public void createOrder(String productName, String productType, double payAmount, double realPrice, int count,
                            String couponId, String productId, Activity activity) {
        // Keys are the server's lowercase names; payamount and realprice go in as doubles, count
        // as an int.
        HashMap<String, Object> map = new HashMap<>();
        map.put("productname", productName);
        map.put("producttype", productType);
        map.put("payamount", payAmount);
        map.put("realprice", realPrice);
        map.put("count", count);
        map.put("couponid", couponId);
        map.put("productid", productId);
        // The request uses the activity parameter, not the field set in the constructor.
        ApiRequests.requestWithChecks(activity, ApiPathType.PRODUCT.getPath(), cmd, map, new ConfigResultCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject data = null;
                try {
                    data = new JSONObject(result).optJSONObject("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A reply that is not JSON or has no data object ends with the order-failed toast,
                // and pay is not called.
                if (data == null) {
                    ToastUtils.show("下单失败，请稍后重试");
                    return;
                }
                if (PaymentStandIn.pay(channel, data.optString("orderinfo"))) {
                    // Compared as text, so productType must be exactly "2" for the VIP event.
                    if ("2".equals(productType)) {
                        RxBus.get().post("refresh", new RefreshEvent("pay_vip_success"));
                    }
                } else {
                    ToastUtils.show("支付未完成");
                }
            }

            @Override
            public void onFailed(String message) {
                // The failure message from requestWithChecks is shown as it arrives.
                ToastUtils.show(message);
            }
        });
    }
}
