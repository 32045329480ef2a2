/*
 * A BaseQuickAdapter whose rows show product name and real price, with one selected position
 * marked through the item view's selected state.
 */
package com.my.xze.xzui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.xze.R;
import com.my.xze.network.requests.bean.VipProducts;
import com.my.xze.utils.Utils;

/**
 * 加油包列表：名称与价格，选中项高亮
 */
public class FuelPackageRVAdapter extends BaseQuickAdapter<VipProducts, BaseViewHolder> {
    /**
     * -1 means no row is selected, so at first no adapter position matches.
     */
    private int selectedPosition = -1;

    public FuelPackageRVAdapter() {
        super(R.layout.item_vip_product);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh, so both the old and the new row redraw their selected state.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VipProducts item) {
        holder.setText(R.id.m_name_tv, item.getProductname())
                .setText(R.id.m_price_tv, "￥" + Utils.setFormat("#.##", item.getRealprice()));
        holder.itemView.setSelected(holder.getAdapterPosition() == selectedPosition);
    }
}
