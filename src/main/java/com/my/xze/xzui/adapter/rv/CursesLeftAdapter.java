/*
 * Category list for the description builder. The row at selectedPosition gets the selected state,
 * and " •" is appended to the name of each category whose typeId is in pickedTypes. selectType
 * maps a typeId to the first row that has it. setSelectedItem adds a type when the item passed in
 * is selected.
 */
package com.my.xze.xzui.adapter.rv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.xze.R;
import com.my.xze.network.requests.bean.AiCursesBean;

import java.util.HashSet;
import java.util.Set;

/**
 * 描述生成器左侧的分类：当前分类高亮，已有选中词的分类名后加点
 */
public class CursesLeftAdapter extends AppAdapter<AiCursesBean> {
    private int selectedPosition;
    /**
     * Type ids that have at least one chosen word; bind shows these with the dot.
     */
    private final Set<Integer> pickedTypes = new HashSet<>();

    public CursesLeftAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_ai_draw_curses_left, parent, false);
    }

    @Override
    protected void bind(View itemView, AiCursesBean item, int position) {
        TextView name = itemView.findViewById(R.id.name_tv);
        name.setText(pickedTypes.contains(item.getTypeId()) ? item.getName() + " •" : item.getName());
        itemView.setSelected(position == selectedPosition);
    }

    public void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * A linear scan where the first match wins; an unknown typeId leaves the selection unchanged.
     */
    public void selectType(int typeId) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getTypeId() == typeId) {
                selectPosition(i);
                return;
            }
        }
    }

    public void setSelectedItem(AiCursesBean.ListDTOX.ListDTO item) {
        // An unselected item leaves the set unchanged, but the list is still redrawn.
        if (item.selected) {
            pickedTypes.add(item.getTypeId());
        }
        notifyDataSetChanged();
    }
}
