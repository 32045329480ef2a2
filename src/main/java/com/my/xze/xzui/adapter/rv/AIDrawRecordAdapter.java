/*
 * Lists AI drawing records with BaseQuickAdapter using one layout; each row gets the prompt text
 * and the picture loaded from picUrl.
 */
package com.my.xze.xzui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.baseutils.image.ImageLoader;
import com.my.xze.R;
import com.my.xze.network.requests.bean.RecordAIDrawResult2;

/**
 * 绘画记录：作品图与提示词
 */
public class AIDrawRecordAdapter extends BaseQuickAdapter<RecordAIDrawResult2.DataDTO, BaseViewHolder> {

    public AIDrawRecordAdapter() {
        // BaseQuickAdapter inflates this layout for every row.
        super(R.layout.item_ai_draw_record);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RecordAIDrawResult2.DataDTO item) {
        holder.setText(R.id.prompt_tv, item.getPrompt());
        // A new image request is made on every bind, so a recycled row's ImageView is loaded with
        // the current item's picture.
        ImageLoader.with(getContext()).newRequest().load(item.getPicUrl()).into(holder.getView(R.id.pic_iv));
    }
}
