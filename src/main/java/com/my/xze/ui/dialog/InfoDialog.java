/*
 * A dialog that shows the dialog_info layout in DialogStyle and closes when its m_ok_tv view is
 * tapped.
 */
package com.my.xze.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.my.xze.R;

/**
 * 会员权益说明
 */
public class InfoDialog extends Dialog {

    public InfoDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info);
        findViewById(R.id.m_ok_tv).setOnClickListener(v -> dismiss());
    }
}
