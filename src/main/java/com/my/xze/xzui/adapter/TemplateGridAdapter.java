package com.my.xze.xzui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.baseutils.image.ImageLoader;
import com.my.xze.R;
import com.my.xze.network.requests.bean.OfficeDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分类的模板网格
 */
public class TemplateGridAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutRes;
    private List<OfficeDTO> data = new ArrayList<>();

    public TemplateGridAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void setData(List<OfficeDTO> list) {
        data = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<OfficeDTO> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutRes, parent, false);
        ((TextView) view.findViewById(R.id.title_tv)).setText(data.get(position).getTitle());
        ImageLoader.with(context).builder().load(data.get(position).getCover()).into((ImageView) view.findViewById(R.id.image_iv));
        return view;
    }
}
