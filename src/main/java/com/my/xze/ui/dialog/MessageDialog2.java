/*
 * A one-button message dialog: the setters only store title, body, button text, background, text
 * colour and click handler, and onCreate copies them into the dialog_message2 views when the
 * dialog is first shown. Values set after that first show are not applied to the views.
 */
package com.my.xze.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.xze.R;

/**
 * 标题、正文与一个按钮的说明框；按钮的背景与文字颜色可设，点击后关闭
 */
public class MessageDialog2 extends Dialog {
    private String title;
    private String message;
    private String button;
    private int buttonBg;
    private int buttonColor;
    private View.OnClickListener listener;

    public MessageDialog2(Context context) {
        super(context, R.style.DialogStyle);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setContentText(String message) {
        setMessage(message);
    }

    public void setButton(String text, int bgRes, int colorRes, View.OnClickListener listener) {
        this.button = text;
        this.buttonBg = bgRes;
        this.buttonColor = colorRes;
        this.listener = listener;
    }

    public void setConfirmButton(String text, int bgRes, int colorRes, View.OnClickListener listener) {
        setButton(text, bgRes, colorRes, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message2);
        ((TextView) findViewById(R.id.m_title_tv)).setText(title);
        ((TextView) findViewById(R.id.m_content_tv)).setText(message);
        TextView ok = findViewById(R.id.m_ok_tv);
        ok.setText(button);
        ok.setBackgroundResource(buttonBg);
        // buttonColor is looked up as a colour resource with no check, so setButton must be called
        // before showing; the default 0 is not a valid id.
        ok.setTextColor(getContext().getResources().getColor(buttonColor));
        ok.setOnClickListener(v -> {
            // The dialog closes before the listener runs, so the listener need not dismiss it.
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
