/*
 * Shows template entries in a grid, each row getting a title and a cover image loaded through
 * ImageLoader. Two lists are kept: allItems holds everything added, and items holds what is
 * currently shown. addItem and setItems write both, while filter rebuilds only items from
 * allItems. getCount, getItem and getView all read items, so positions always refer to the
 * filtered list.
 */
package com.my.xze.xzui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.baseutils.image.ImageLoader;
import com.my.xze.R;
import com.my.xze.network.requests.bean.OfficeDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板网格：每项显示模板封面位与标题；filter 按标题筛选显示的项
 */
public class OfficeAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutRes;
    /**
     * The full source list; filter reads it and never changes it.
     */
    private List<OfficeDTO> allItems = new ArrayList<>();
    private List<OfficeDTO> items = new ArrayList<>();

    public OfficeAdapter(Context context) {
        this(context, R.layout.adapter_image2);
    }

    public OfficeAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void addItem(OfficeDTO item) {
        allItems.add(item);
        items.add(item);
        notifyDataSetChanged();
    }

    public void setItems(List<OfficeDTO> list) {
        // Both lists get their own copies of the caller's list, so later changes to that list do
        // not reach the grid, and any earlier filter is dropped.
        allItems = new ArrayList<>(list);
        items = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** The items shown, in grid order. */
    public List<OfficeDTO> getItems() {
        return items;
    }

    /**
     * Keeps entries whose title contains text as a case-sensitive substring. An empty string keeps
     * every entry with a title, and entries with a null title are always dropped. A later addItem
     * appends to the shown list without applying the filter.
     */
    public void filter(String text) {
        items = new ArrayList<>();
        for (OfficeDTO dto : allItems) {
            if (dto.getTitle() != null && dto.getTitle().contains(text)) {
                items.add(dto);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // layoutRes must contain views with the ids title_tv and image_iv.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutRes, parent, false);
        ((TextView) view.findViewById(R.id.title_tv)).setText(items.get(position).getTitle());
        ImageLoader.with(context).builder().load(items.get(position).getCover()).into(view.findViewById(R.id.image_iv));
        return view;
    }
}
