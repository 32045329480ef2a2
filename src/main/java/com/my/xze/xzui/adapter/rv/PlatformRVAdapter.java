/*
 * Shows a grid of publishing platforms. Each row has an icon loaded from its URL and a name, with
 * white text and a filled background when isSelected is true. setData replaces the whole list and
 * redraws every row. The adapter keeps the RecyclerView it is attached to, so a row click can
 * report that view, the clicked view and the current position to a single listener.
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

import com.my.baseutils.image.ImageLoader;
import com.my.xze.R;
import com.my.xze.network.requests.bean.AiPlatformBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布平台网格：图标、名称，选中项描边
 */
public class PlatformRVAdapter extends RecyclerView.Adapter<PlatformRVAdapter.Holder> {

    /**
     * Callback for a row tap. parent is the RecyclerView the adapter was last attached to.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    private final Context context;
    /**
     * Starts empty, so getItemCount returns 0 before setData. setData stores the caller's list
     * reference, so that list is the one shown.
     */
    private List<AiPlatformBean> data = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Set in onAttachedToRecyclerView and handed to the click listener as parent.
     */
    private RecyclerView recyclerView;

    public PlatformRVAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AiPlatformBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<AiPlatformBean> getData() {
        return data;
    }

    public AiPlatformBean getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..size-1.
        return data.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_platform, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AiPlatformBean bean = data.get(position);
        holder.name.setText(bean.getPlateName());
        // Text color and background are both chosen from isSelected on each bind, so recycled rows
        // take the current item's state.
        holder.name.setTextColor(context.getResources().getColor(bean.isSelected() ? R.color.white : R.color.title_color));
        // A bundled platform icon is shown as the placeholder while the remote icon loads.
        ImageLoader.with(context).placeholder(R.mipmap.icon_platform_wx).load(bean.getIconUrl()).into(holder.icon);
        holder.itemView.setBackgroundResource(bean.isSelected() ? R.drawable.rect_5490ff_r25 : R.drawable.rect_tone_cfafcff_r7);
        holder.itemView.setOnClickListener(v -> {
            // getAdapterPosition is read at click time, so the listener gets the row's current
            // index even after items move. It is -1 (NO_POSITION) while the row is being removed.
            if (listener != null) listener.onItemClick(recyclerView, v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
