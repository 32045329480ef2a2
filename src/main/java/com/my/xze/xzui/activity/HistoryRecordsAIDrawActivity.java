/*
 * Hosts one AIDrawRecordListFragment in content_fl, passing the key_index extra plus one as a
 * string.
 */
package com.my.xze.xzui.activity;

import com.my.xze.R;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.fragment.AIDrawRecordListFragment;

/**
 * 绘画记录：AIDrawActivity 按 "key_index"（0 文生图，1 图生图）打开，列出该类（funcType = aiType）的作品
 */
public class HistoryRecordsAIDrawActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_history;
    }

    @Override
    protected void initView() {
        setTitleText("绘画记录");
        int index = getIntent().getIntExtra("key_index", 0);
        // Skipped after recreation, when the restored fragment already fills the container.
        if (getSupportFragmentManager().findFragmentById(R.id.content_fl) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_fl, AIDrawRecordListFragment.newInstance(String.valueOf(index + 1)))
                    .commit();
        }
    }
}
