package com.my.xze.payment;

/**
 * 会员状态：默认非会员，由用户信息（会员开通结果）设置
 */
public class VipManager {
    private static final VipManager INSTANCE = new VipManager();

    private boolean vip;

    public static VipManager getInstance() {
        return INSTANCE;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
