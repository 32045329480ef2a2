/*
 * Word groups for the description builder; each row shows the group name and a grid of option
 * TextViews rebuilt on every bind from the group's list. Tapping an option flips the selected flag
 * on the data item and on that view, then reports the item to OnItemSelectedListener. The flag
 * lives in the data, so rebinding restores it. scrollToType finds a row by type and selectById
 * finds a word by id; scrolling uses the RecyclerView saved by AppAdapter.
 */
package com.my.xze.xzui.adapter.rv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.my.xze.R;
import com.my.xze.network.requests.bean.AiCursesBean;

/**
 * 描述生成器右侧：每组一个标题和若干可选词，点一个词切换其选中
 */
public class CursesRightAdapter extends AppAdapter<AiCursesBean.ListDTOX> {

    public interface OnItemSelectedListener {
        void onItemSelected(AiCursesBean.ListDTOX.ListDTO item);
    }

    private OnItemSelectedListener selectedListener;

    public CursesRightAdapter(Context context) {
        super(context);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        selectedListener = listener;
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_ai_draw_curses_right, parent, false);
    }

    @Override
    protected void bind(View itemView, AiCursesBean.ListDTOX group, int position) {
        ((TextView) itemView.findViewById(R.id.group_tv)).setText(group.getSencondName());
        GridLayout options = itemView.findViewById(R.id.options_gl);
        // Clearing first is needed because a recycled row still holds the previous group's
        // options.
        options.removeAllViews();
        for (AiCursesBean.ListDTOX.ListDTO item : group.getList()) {
            TextView option = (TextView) LayoutInflater.from(context).inflate(R.layout.item_ai_draw_curses_option, options, false);
            option.setText(item.getContent());
            option.setSelected(item.selected);
            option.setOnClickListener(v -> {
                // The flag is flipped on the data item so it survives recycling; only this option
                // view is updated, not the whole row.
                item.selected = !item.selected;
                v.setSelected(item.selected);
                if (selectedListener != null) {
                    selectedListener.onItemSelected(item);
                }
            });
            options.addView(option);
        }
    }

    /** 滚到第一组属于该分类的词 */
    public void scrollToType(int typeId) {
        for (int i = 0; i < getItemCount(); i++) {
            AiCursesBean.ListDTOX group = getItem(i);
            // A group's type is taken from its first word, so empty groups are skipped. The match
            // is scrolled to the top with offset 0, which requires a LinearLayoutManager.
            if (!group.getList().isEmpty() && group.getList().get(0).getTypeId() == typeId) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    /** 选中 id 对应的词（没有该 id 时不变） */
    public void selectById(int id) {
        // The first word with a matching id across all groups wins. The word is only set to
        // selected, never cleared, and selectedListener is not called.
        for (int i = 0; i < getItemCount(); i++) {
            for (AiCursesBean.ListDTOX.ListDTO item : getItem(i).getList()) {
                if (item.getId() == id) {
                    item.selected = true;
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }
}
