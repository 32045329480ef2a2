/*
 * Fills the panel under the chat input, and each row shows a SendBottomBean's image and title.
 */
package com.my.xze.xzui.adapter.rv;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.xze.R;
import com.my.xze.network.requests.bean.SendBottomBean;

/**
 * 聊天输入框下方面板（图片识别、收藏记录）
 */
public class SendBottomAdapter extends BaseQuickAdapter<SendBottomBean, BaseViewHolder> {

    public SendBottomAdapter() {
        super(R.layout.item_send_bottom);
    }

    @Override
    protected void convert(BaseViewHolder holder, SendBottomBean item) {
        // getSendBottomPic is used as a drawable resource id, so it must name a bundled image.
        holder.setImageResource(R.id.send_bottom_iv, item.getSendBottomPic());
        holder.setText(R.id.send_bottom_tv, item.getSendBottomTitle());
    }
}
