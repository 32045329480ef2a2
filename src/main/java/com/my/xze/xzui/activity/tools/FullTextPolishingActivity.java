/*
 * Shows the polished text from the extra "key" and turns the title bar's right-hand text into a
 * copy button for that text.
 */
package com.my.xze.xzui.activity.tools;

import android.widget.TextView;

import com.my.xze.R;
import com.my.xze.payment.ClipboardUtil;
import com.my.xze.xzui.BaseActivity;

/**
 * 全文润色结果：extra "key" 为润色后的全文，可复制
 */
public class FullTextPolishingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_full_text_polishing;
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.composition_polish));
        String text = getIntent().getStringExtra("key");
        ((TextView) findViewById(R.id.content_tv)).setText(text);
        TextView copy = findViewById(R.id.m_right_tv);
        copy.setText("复制");
        // Copies the string read from the extra in initView.
        copy.setOnClickListener(v -> ClipboardUtil.getInstance(this).copy(this, text));
    }
}
