/*
 * A bottom sheet for picking a payment method: onCreate pins the window to the bottom at full
 * width, shows the stored amount with a ￥ prefix, and wires the two method rows and a close
 * button. Choosing a row dismisses the dialog and passes 1 or 2 to the listener; closing passes
 * nothing.
 */
package com.my.xze.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.xze.R;
import com.my.xze.api.callback.ItemClickListener;

/**
 * 选择支付方式：1 支付宝，2 微信；选择后回调并关闭
 */
public class PaymentDialog extends Dialog {
    private String amount;
    private ItemClickListener listener;

    public PaymentDialog(Activity activity) {
        super(activity, R.style.DialogStyle);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOnPayClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnPayTypeSelectedListener(ItemClickListener listener) {
        // Sets the same field as setOnPayClickListener; whichever is called last wins.
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payment);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView amountTv = findViewById(R.id.m_amount_tv);
        // Without an amount the layout's own text stays; set it before showing, since onCreate
        // reads it once.
        if (amount != null) {
            amountTv.setText("￥" + amount);
        }
        findViewById(R.id.m_alipay_ll).setOnClickListener(v -> select(1));
        findViewById(R.id.m_wechat_ll).setOnClickListener(v -> select(2));
        findViewById(R.id.m_close_iv).setOnClickListener(v -> dismiss());
    }

    private void select(int payType) {
        dismiss();
        if (listener != null) {
            listener.onItemsClick(payType);
        }
    }
}
