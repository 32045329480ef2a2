/*
 * It has two methods, so it cannot be written as a lambda.
 */
package com.my.xze.base.listener;

/**
 * 购买弹窗回调：选择的支付方式、协议勾选变化
 */
public interface PayDialogListener {
    void onItemsClick(int payType);

    void onAgreedChanged(boolean agreed);
}
