/*
 * Shows drawing aspect ratios, each with an image and its styleId as the label. selectItem leaves
 * the selected flag set only on the given position. setSelectedRatio selects an item by styleId,
 * and getSelectedItem reads the choice back.
 */
package com.my.xze.xzui.adapter.rv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.xze.R;
import com.my.xze.network.requests.bean.TextBean;

/**
 * 绘画比例：styleId 为比例名（"16:9"），title 为像素（"1024:576"），只有一项选中
 */
public class RatioAdapter extends AppAdapter<TextBean> {

    public RatioAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_ai_draw_ratio, parent, false);
    }

    @Override
    protected void bind(View itemView, TextBean item, int position) {
        ImageView image = itemView.findViewById(R.id.ratio_iv);
        image.setImageResource(item.imgRes);
        TextView name = itemView.findViewById(R.id.ratio_tv);
        name.setText(item.styleId);
        // The selected state goes on the row, the image and the label alike, so state-based
        // drawables on each of them follow the choice.
        itemView.setSelected(item.selected);
        image.setSelected(item.selected);
        name.setSelected(item.selected);
    }

    public void selectItem(int position) {
        for (int i = 0; i < getItemCount(); i++) {
            // Every item is written, so the previous choice is cleared. A position outside the
            // list leaves no item selected.
            getItem(i).selected = i == position;
        }
        notifyDataSetChanged();
    }

    public void select(int position) {
        selectItem(position);
    }

    public void setSelectedRatio(String ratio) {
        for (int i = 0; i < getItemCount(); i++) {
            // Stops at the first match. If no styleId equals ratio, the current choice stays
            // unchanged.
            if (getItem(i).styleId.equals(ratio)) {
                selectItem(i);
                return;
            }
        }
    }

    public TextBean getSelectedItem() {
        for (TextBean bean : getData()) {
            if (bean.selected) {
                return bean;
            }
        }
        // Falls back to the first item when none is selected, for example after setSelectedRatio
        // found no match.
        return getItem(0);
    }
}
