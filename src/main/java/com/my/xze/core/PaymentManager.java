/*
 * Holds app-wide user state in one eagerly created instance: a busy flag that refresh clears, the
 * last request parameters, and ban info that refreshUserInfo drops.
 */
package com.my.xze.core;

import com.my.xze.manager.bean.BanInfo;

/**
 * 付费与用户状态：当前是否有生成任务在进行、上一次请求的参数、封禁信息
 */
public class PaymentManager {
    private static final PaymentManager INSTANCE = new PaymentManager();

    private boolean busy;
    private Object lastParams;
    private BanInfo banInfo;

    public static PaymentManager getInstance() {
        return INSTANCE;
    }

    public boolean isBusy() {
        return busy;
    }

    public Object getLastParams() {
        return lastParams;
    }

    /** 一次请求返回后调用：任务结束 */
    public void refresh(String tag) {
        busy = false;
    }

    public BanInfo getBanInfo(String userId) {
        // Returns the stored ban only when its userid exactly equals userId. If userId is null or
        // no ban is stored, the result is null.
        return banInfo != null && userId != null && userId.equals(banInfo.userid) ? banInfo : null;
    }

    public void refreshUserInfo(String userId) {
        banInfo = null;
    }
}
