/*
 * Shows drawing styles two to a cell: the list item fills the first half, and its mTextBean, when
 * present, fills the second. selectItem clears the flags in both halves of every cell before
 * setting one, so only one style stays selected. setSelectedStyle finds a style by styleId in
 * either half. getSelectedItem returns the chosen bean and falls back to the first item.
 */
package com.my.xze.xzui.adapter.rv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.baseutils.image.ImageLoader;
import com.my.xze.R;
import com.my.xze.network.requests.bean.TextBean;

/**
 * 绘画风格：每格上下两个风格（ll 为本项，ll2 为 mTextBean），全部风格中只有一个选中
 */
public class StyleAdapter extends AppAdapter<TextBean> {

    public StyleAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_ai_draw_style, parent, false);
    }

    @Override
    protected void bind(View itemView, TextBean item, int position) {
        show(itemView.findViewById(R.id.ll), itemView.findViewById(R.id.style_iv), itemView.findViewById(R.id.style_tv), item);
        show(itemView.findViewById(R.id.ll2), itemView.findViewById(R.id.style_iv2), itemView.findViewById(R.id.style_tv2), item.mTextBean);
    }

    private void show(View cell, ImageView image, TextView title, TextBean bean) {
        // A missing second style leaves an invisible cell that still takes up space, so the row
        // keeps its two-cell layout.
        cell.setVisibility(bean == null ? View.INVISIBLE : View.VISIBLE);
        if (bean == null) {
            return;
        }
        // A remote image takes precedence over the bundled resource whenever imgUrl is set.
        if (bean.imgUrl != null) {
            ImageLoader.with(context).newRequest().load(bean.imgUrl).into(image);
        } else {
            image.setImageResource(bean.imgRes);
        }
        title.setText(bean.title);
        // The selected state comes from the bean on every bind, so recycled cells take the current
        // choice.
        cell.setSelected(bean.selected);
    }

    /** which：1 为本项，2 为同格第二个风格 */
    public void selectItem(int position, int which) {
        for (TextBean bean : getData()) {
            bean.selected = false;
            // Both halves are cleared, so a choice in either half of any cell is dropped.
            if (bean.mTextBean != null) bean.mTextBean.selected = false;
        }
        TextBean item = getItem(position);
        // A which value other than 2, or 2 on a cell with no second style, selects the first half.
        if (which == 2 && item.mTextBean != null) {
            item.mTextBean.selected = true;
        } else {
            item.selected = true;
        }
        notifyDataSetChanged();
    }

    public void select(int position, int which) {
        selectItem(position, which);
    }

    public void setSelectedStyle(String styleId) {
        for (int i = 0; i < getItemCount(); i++) {
            TextBean item = getItem(i);
            // The first half of each cell is checked before the second, and the first match wins.
            // A styleId that matches nothing leaves the current choice unchanged.
            if (styleId.equals(item.styleId)) {
                selectItem(i, 1);
                return;
            }
            if (item.mTextBean != null && styleId.equals(item.mTextBean.styleId)) {
                selectItem(i, 2);
                return;
            }
        }
    }

    public TextBean getSelectedItem() {
        for (TextBean bean : getData()) {
            if (bean.selected) return bean;
            // Within each cell the first half is checked first. If nothing is selected, the first
            // item's first-half bean is returned.
            if (bean.mTextBean != null && bean.mTextBean.selected) return bean.mTextBean;
        }
        return getItem(0);
    }

    public TextBean getSelected() {
        return getSelectedItem();
    }
}
