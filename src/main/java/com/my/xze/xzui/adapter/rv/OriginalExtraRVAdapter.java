/*
 * Shows extra rewrite options as titles. Each item's isSelect flag picks between a white-on-filled
 * style and a plain title-colored style.
 */
package com.my.xze.xzui.adapter.rv;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.xze.R;
import com.my.xze.network.requests.bean.OriginalExtraInfo;

/**
 * 改写附加功能横向列表：选中项高亮
 */
public class OriginalExtraRVAdapter extends BaseQuickAdapter<OriginalExtraInfo, BaseViewHolder> {

    public OriginalExtraRVAdapter() {
        super(R.layout.item_original_extra);
    }

    @Override
    protected void convert(BaseViewHolder holder, OriginalExtraInfo item) {
        // Text color and background are both set from isSelect on every bind, so a recycled row
        // never keeps a previous item's highlight.
        holder.setText(R.id.tv_title, item.getExtraText())
                .setTextColorRes(R.id.tv_title, item.isSelect() ? R.color.white : R.color.title_color)
                .setBackgroundResource(R.id.tv_title, item.isSelect() ? R.drawable.rect_5490ff_r25 : R.drawable.rect_tone_cfafcff_r7);
    }
}
