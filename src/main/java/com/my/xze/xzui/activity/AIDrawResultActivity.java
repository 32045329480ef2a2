/*
 * Shows one drawing result. The image from the TITLE extra is loaded into result_iv through
 * ImageLoader, and the TEXT extra fills prompt_tv under a fixed title.
 */
package com.my.xze.xzui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.my.baseutils.image.ImageLoader;
import com.my.xze.R;
import com.my.xze.xzui.BaseActivity;

/**
 * 绘画结果：TITLE 为图片地址，TEXT 为提示词（记录打开时 "key" 为记录 id）
 */
public class AIDrawResultActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_result;
    }

    @Override
    protected void initView() {
        setTitleText("绘画结果");
        ImageLoader.with(this).newRequest().load(getIntent().getStringExtra("TITLE"))
                .into((ImageView) findViewById(R.id.result_iv));
        ((TextView) findViewById(R.id.prompt_tv)).setText(getIntent().getStringExtra("TEXT"));
    }
}
