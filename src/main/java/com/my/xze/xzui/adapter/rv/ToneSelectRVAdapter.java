/*
 * Shows option tiles, each with a title and an icon, plus a background when the item names one.
 */
package com.my.xze.xzui.adapter.rv;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.xze.R;
import com.my.xze.network.requests.bean.TextBean;

/**
 * 语气 / 人称 / 体裁选项网格：图标、标题与背景
 */
public class ToneSelectRVAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    public ToneSelectRVAdapter() {
        super(R.layout.item_tone_select);
    }

    @Override
    protected void convert(BaseViewHolder holder, TextBean item) {
        holder.setText(R.id.tv_title, item.title)
                .setImageResource(R.id.iv_icon, item.imgId);
        // A bgId of 0 sets no background, so the tile keeps whatever background it already has.
        if (item.bgId != 0) {
            holder.setBackgroundResource(R.id.item_ll, item.bgId);
        }
    }
}
