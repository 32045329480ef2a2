/*
 * A BaseAdapter over a list of SortInfo that inflates item_sort_assistant rows and fills in each
 * title and desc.
 */
package com.my.xze.xzui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.xze.R;
import com.my.xze.network.requests.bean.SortInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表：标题与简介
 */
public class ListSortAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts as an empty list, so getCount is 0 before setSorts; setSorts stores the caller's list
     * itself.
     */
    private List<SortInfo> sorts = new ArrayList<>();

    public ListSortAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list and asks the view to redraw.
     */
    public void setSorts(List<SortInfo> sorts) {
        this.sorts = sorts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sorts.size();
    }

    @Override
    public Object getItem(int position) {
        return sorts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the position, not the item, after
        // setSorts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered and inflates only when there is none.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_assistant, parent, false);
        }
        SortInfo info = sorts.get(position);
        ((TextView) convertView.findViewById(R.id.title_tv)).setText(info.title);
        ((TextView) convertView.findViewById(R.id.desc_tv)).setText(info.desc);
        return convertView;
    }
}
