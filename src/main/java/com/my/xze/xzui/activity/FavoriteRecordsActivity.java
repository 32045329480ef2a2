/*
 * Shows saved favorites. The records are read from the database on the background executor and
 * reduced to their record text. Back on the main thread, a ListView shows them and the empty view
 * is toggled.
 */
package com.my.xze.xzui.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.my.xze.R;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.requests.bean.FavoriteRecords;
import com.my.xze.payment.BackgroundExecutor;
import com.my.xze.xzui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏记录：聊天中收藏的回答，新的在前
 */
public class FavoriteRecordsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_favorite_records;
    }

    @Override
    protected void initView() {
        setTitleText("收藏记录");
        ListView listView = findViewById(R.id.m_record_lv);
        View emptyView = findViewById(R.id.empty_ll);
        // The database query runs off the main thread, and the views are touched only inside
        // runOnMain.
        BackgroundExecutor.getInstance().execute(() -> {
            List<String> texts = new ArrayList<>();
            for (FavoriteRecords records : AppDatabase.favoriteDao().getAll()) {
                texts.add(records.record);
            }
            runOnMain(() -> {
                listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_paragraph, R.id.paragraph_tv, texts));
                // The empty view shows only when there are zero records.
                emptyView.setVisibility(texts.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }
}
