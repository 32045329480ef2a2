/*
 * Shows a membership-agreement confirmation dialog with three controls: cancel closes it, the
 * agreement text opens the agreement page, and confirm calls the ConfirmListener and then closes.
 * CouponPurchaseDialog shows it when buy is tapped before the agreement box is ticked.
 */
package com.my.xze.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.my.xze.base.listener.ConfirmListener;
import com.my.xze.R;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.activity.mine.HelpActivity;

public class AgreementDialog extends Dialog {

    Context context;
    int mode;
    private View cancelView;
    private View agreementView;
    private View confirmView;
    ConfirmListener confirmListener;

    public AgreementDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);

        this.context = context;
    }

    private void onAgreementClick(View v) {
        onClick(v);
    }

    private void onConfirmClick(View v) {
        onClick(v);
    }

    private void onCancelClick(View v) {
        onClick(v);
    }

    /**
     * All three click handlers forward here, and the view id picks the action; any other id is
     * ignored.
     */
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_cancle_iv:
                dismiss();
                break;
            case R.id.m_xieyi_tv:
                // Casts the constructor context, so the dialog must be built with an Activity
                // context or this tap throws ClassCastException.
                HelpActivity.openHelpPage((Activity) context, "会员协议", Utils.getAgreementUrl());
                break;
            case R.id.m_sure_tv:
                // setConfirmListener must have been called before this tap, since the listener is
                // used without a null check; it runs first, then the dialog closes.
                confirmListener.onConfirm();
                dismiss();
                break;
            default:
                break;
        }
    }

    private void bindViews(View parent) {
        cancelView = parent.findViewById(R.id.m_cancle_iv);
        agreementView = parent.findViewById(R.id.m_xieyi_tv);
        confirmView = parent.findViewById(R.id.m_sure_tv);
        cancelView.setOnClickListener(this::onCancelClick);
        agreementView.setOnClickListener(this::onAgreementClick);
        confirmView.setOnClickListener(this::onConfirmClick);
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_vip_xieyi);

        // Views are looked up only after setContentView, because they come from that layout.
        bindViews(getWindow().getDecorView());

    }
}
