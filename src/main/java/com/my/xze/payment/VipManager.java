/*
 * Maps VIP state to the stored vip status string: only "1" counts as VIP, so any other value,
 * including an unset one, reads as not VIP, and setVip(false) writes "-1".
 */
package com.my.xze.payment;

import com.my.xze.utils.CommonSetting;

/**
 * 会员状态：即本地设置的 "vip_status"（"1" 为会员），默认非会员，由会员开通结果设置、退出登录时清除
 */
public class VipManager {
    private static final VipManager INSTANCE = new VipManager();

    public static VipManager getInstance() {
        return INSTANCE;
    }

    public boolean isVip() {
        return "1".equals(CommonSetting.instance().getVipStatus());
    }

    public void setVip(boolean vip) {
        CommonSetting.instance().setVipStatus(vip ? "1" : "-1");
    }

    /** 会员功能是否开放：本版本开放 */
    public boolean isVipEnabled() {
        return true;
    }
}
