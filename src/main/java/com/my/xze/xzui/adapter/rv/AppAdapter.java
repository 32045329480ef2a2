/*
 * Base for RecyclerView adapters over a list of T; subclasses only inflate a row in createItemView
 * and fill it in bind. Click handling is wired once per holder in onCreateViewHolder. The whole
 * row goes to one OnItemClickListener, and child views are found by id from childClickListeners.
 * Both report the RecyclerView saved in onAttachedToRecyclerView and the holder's adapter position
 * at click time. Child listeners must be registered before rows are created, because holders that
 * already exist never receive them.
 */
package com.my.xze.xzui.adapter.rv;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的共同部分：数据、条目点击与条目内控件点击（回调带 RecyclerView、被点的 View 与位置）
 */
public abstract class AppAdapter<T> extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }

    protected final Context context;
    private List<T> data = new ArrayList<>();
    /**
     * Set on attachment; it is null before that, and callbacks and subclasses see null until then.
     */
    protected RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    /**
     * Keyed by view id; registering the same id again replaces the earlier listener.
     */
    private final SparseArray<OnChildClickListener> childClickListeners = new SparseArray<>();

    public AppAdapter(Context context) {
        this.context = context;
    }

    protected abstract View createItemView(ViewGroup parent);

    protected abstract void bind(View itemView, T item, int position);

    public void setData(List<T> data) {
        // The list is kept by reference, and getItemCount treats null as zero rows.
        this.data = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Takes effect only for holders created after this call.
     */
    public void setOnChildClickListener(int id, OnChildClickListener listener) {
        childClickListeners.put(id, listener);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(createItemView(parent));
        // itemClickListener is read at click time, so the row listener may be set at any point.
        holder.itemView.setOnClickListener(v -> {
            // A negative position (NO_POSITION is -1) means the row is being removed or is
            // awaiting layout, so the click is ignored.
            if (itemClickListener != null && holder.getAdapterPosition() >= 0) {
                itemClickListener.onItemClick(recyclerView, v, holder.getAdapterPosition());
            }
        });
        // Each registered id found in this row gets its own listener. Ids missing from the layout
        // are skipped, so one map can serve rows of different layouts.
        for (int i = 0; i < childClickListeners.size(); i++) {
            OnChildClickListener listener = childClickListeners.valueAt(i);
            View child = holder.itemView.findViewById(childClickListeners.keyAt(i));
            if (child != null) {
                child.setOnClickListener(v -> {
                    if (holder.getAdapterPosition() >= 0) {
                        listener.onChildClick(recyclerView, v, holder.getAdapterPosition());
                    }
                });
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is looked up by position before bind is called, so subclasses receive it
        // directly.
        bind(holder.itemView, getItem(position), position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
