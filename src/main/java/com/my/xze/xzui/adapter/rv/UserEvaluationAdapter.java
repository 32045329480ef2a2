/*
 * Shows user reviews in a caller-chosen layout. Each row has an avatar from a resource id, a name
 * and the review text. setData replaces the list and redraws all rows.
 */
package com.my.xze.xzui.adapter.rv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.xze.R;
import com.my.xze.network.requests.bean.TextBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户评价列表：头像、昵称、内容
 */
public class UserEvaluationAdapter extends RecyclerView.Adapter<UserEvaluationAdapter.Holder> {
    private final Context context;
    /**
     * The layout used for every row. It must contain m_head_iv, m_name_tv and m_content_tv.
     */
    private final int layoutId;
    /**
     * Starts empty, so the list shows nothing before setData. setData stores the caller's list
     * reference.
     */
    private List<TextBean> data = new ArrayList<>();

    public UserEvaluationAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setData(List<TextBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The row views are looked up on every bind because Holder caches none of them.
        TextBean bean = data.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.m_head_iv)).setImageResource(bean.icon);
        ((TextView) holder.itemView.findViewById(R.id.m_name_tv)).setText(bean.name);
        ((TextView) holder.itemView.findViewById(R.id.m_content_tv)).setText(bean.text);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
