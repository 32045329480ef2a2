/*
 * Binds points records to item_use_history rows, showing title, creation time and the number with
 * a sign chosen by the adapter-wide type.
 */
package com.my.xze.ui.dialog;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.xze.R;
import com.my.xze.network.requests.bean.Record;

import java.util.List;

/**
 * 积分记录列表：type "add" 为获得（+），"expend" 为消耗（-）
 */
public class UseHistoryAdapter extends BaseQuickAdapter<Record, BaseViewHolder> {
    private String type = "";
    private boolean loadMoreEnabled;

    public UseHistoryAdapter() {
        super(R.layout.item_use_history);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(List<Record> records) {
        setList(records);
    }

    /** 分页由页面的刷新布局驱动，这里只记下是否分页 */
    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Record item) {
        // Every row gets the same sign: only type "expend" gives "-", anything else, including the
        // default empty string, gives "+". Example: number 20 with type "expend" shows "-20".
        holder.setText(R.id.m_title_tv, item.getTitle())
                .setText(R.id.m_time_tv, item.getCreatetime())
                .setText(R.id.m_number_tv, ("expend".equals(type) ? "-" : "+") + item.getNumber());
    }
}
