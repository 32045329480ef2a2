/*
 * Shows an assistant's guiding questions, putting each TextBean's content field into question_tv.
 */
package com.my.xze.xzui.adapter.rv;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.xze.R;
import com.my.xze.network.requests.bean.TextBean;

import java.util.List;

/**
 * 创作助手的引导问题
 */
public class QuestionAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    public QuestionAdapter() {
        super(R.layout.item_question);
    }

    public void setData(List<TextBean> list) {
        // setList replaces the whole list, so each call discards the earlier questions.
        setList(list);
    }

    @Override
    protected void convert(BaseViewHolder holder, TextBean item) {
        holder.setText(R.id.question_tv, item.content);
    }
}
