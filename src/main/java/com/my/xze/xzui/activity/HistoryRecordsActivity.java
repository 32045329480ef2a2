/*
 * Lists saved history records in a pull-to-refresh list. loadRecords reads them on the background
 * executor and hands them to the adapter on the main thread. Tapping a row opens
 * FlowResultActivity with that record's text as the "result" extra.
 */
package com.my.xze.xzui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.xze.R;
import com.my.xze.binding.HistoryRecordsBinding;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.requests.bean.HistoryRecords;
import com.my.xze.payment.BackgroundExecutor;
import com.my.xze.xzui.BaseVBActivity;

import java.util.List;

/**
 * 历史记录 / 收藏：列出保存的创作记录，点击在结果页重新打开
 */
public class HistoryRecordsActivity extends BaseVBActivity<HistoryRecordsBinding> {

    /**
     * Built together with the activity, so it already exists when initView attaches it.
     */
    private final BaseQuickAdapter<HistoryRecords, BaseViewHolder> adapter =
            new BaseQuickAdapter<HistoryRecords, BaseViewHolder>(R.layout.item_history_record) {
                @Override
                protected void convert(BaseViewHolder holder, HistoryRecords item) {
                    holder.setText(R.id.m_record_tv, item.record);
                }
            };

    @Override
    protected void initView() {
        getBinding().drawList.setLayoutManager(new LinearLayoutManager(this));
        getBinding().drawList.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> startActivity(new Intent(this, FlowResultActivity.class)
                .putExtra("result", adapter.getItem(position).record)));
        // Each pull reloads the full list from the database.
        getBinding().refreshLayout.setOnRefreshListener(layout -> loadRecords());
        loadRecords();
    }

    private void loadRecords() {
        BackgroundExecutor.getInstance().execute(() -> {
            List<HistoryRecords> records = AppDatabase.getHistoryDao().getAll();
            runOnMainThread(() -> {
                adapter.setList(records);
                // The empty image shows only when there are zero records.
                getBinding().emptyImage.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                // Called after the initial load too, where it ends no refresh; after a pull it
                // stops the spinner.
                getBinding().refreshLayout.finishRefresh();
            });
        });
    }
}
