/*
 * Feeds a grid of word-count choices: each string in data is shown with 字 appended, and the entry
 * whose index equals the public selectedPosition is tinted with the primary color while the rest
 * use the main text color. Assigning selectedPosition redraws nothing by itself; rows pick it up
 * the next time getView runs.
 */
package com.my.xze.xzui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.xze.R;

/**
 * 字数范围的网格，selectedPosition 为选中的一项
 */
public class NumberAdapter extends BaseAdapter {
    private final Context context;
    private String[] data = new String[0];
    /**
     * Applied as the column count of the parent GridView each time a row is bound, not when it is
     * set.
     */
    private int spanCount = 1;
    /**
     * Starts at 0, so the first entry shows as selected until a caller assigns another index; an
     * index outside the data range highlights nothing.
     */
    public int selectedPosition;

    public NumberAdapter(Context context) {
        this.context = context;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setData(String[] data) {
        // The array is kept as given, and the grid is refreshed at once.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_number, parent, false);
        }
        // The column count is pushed onto the GridView on every bind; a parent of any other type
        // keeps its own layout.
        if (parent instanceof android.widget.GridView) {
            ((android.widget.GridView) parent).setNumColumns(spanCount);
        }
        TextView textView = convertView.findViewById(R.id.number_tv);
        // For example, the entry "300" is shown as "300字".
        textView.setText(data[position] + "字");
        textView.setTextColor(ContextCompat.getColor(context,
                position == selectedPosition ? R.color.colorPrimary : R.color.text_main));
        return convertView;
    }
}
