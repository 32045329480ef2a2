/*
 * Shows membership products with name and price. The row at the public selectedPosition gets the
 * View selected state, which state-aware drawables in the row layout can react to.
 * selectedPosition starts at 0, so the first product is selected by default. Assigning it does not
 * refresh the grid by itself.
 */
package com.my.xze.xzui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.xze.R;
import com.my.xze.network.requests.bean.VipProducts;
import com.my.xze.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员商品网格：名称与价格，selectedPosition 为选中项
 */
public class VipProductAdapter extends BaseAdapter {
    private final Context context;
    private List<VipProducts> data = new ArrayList<>();
    public int selectedPosition = 0;

    public VipProductAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference, and the grid is refreshed at once.
     */
    public void setData(List<VipProducts> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public VipProducts getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_product, parent, false);
        }
        // The price is passed through Utils.setFormat with the pattern "#.##" and prefixed with ￥.
        VipProducts product = data.get(position);
        ((TextView) convertView.findViewById(R.id.m_name_tv)).setText(product.getProductname());
        ((TextView) convertView.findViewById(R.id.m_price_tv)).setText("￥" + Utils.setFormat("#.##", product.getRealprice()));
        // This is set on every bind, so a recycled view does not keep the selected state of its
        // previous row.
        convertView.setSelected(position == selectedPosition);
        return convertView;
    }
}
