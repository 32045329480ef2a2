/*
 * After payment succeeds, marks the user VIP, shows a toast, then posts a userinfo RefreshEvent on
 * the refresh tag; the flag is set before the event is posted.
 */
package com.my.xze.payment;

import android.app.Activity;

import com.hwangjr.rxbus.RxBus;
import com.my.xze.utils.ToastUtils;
import com.my.xze.utils.rxbus.RefreshEvent;

/**
 * 会员购买结果：支付成功后开通会员并通知刷新用户信息
 */
public class VipPurchaseManager {
    private static final VipPurchaseManager INSTANCE = new VipPurchaseManager();

    public static VipPurchaseManager getInstance() {
        return INSTANCE;
    }

    public void notifyPaySuccess(Activity activity, String amount) {
        VipManager.getInstance().setVip(true);
        ToastUtils.show("支付成功，已开通会员");
        RxBus.get().post("refresh", new RefreshEvent("userinfo"));
    }
}
