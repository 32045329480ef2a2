/*
 * Base for RecyclerView adapters over a list of T; subclasses supply a layout id per view type and
 * fill each row in onBind. onCreateViewHolder inflates the layout and attaches, once per holder, a
 * row click listener, a row long-click listener, and click listeners for each registered child id.
 * Every callback receives the RecyclerView saved in onAttachedToRecyclerView, the view touched and
 * the holder's adapter position at that moment. Touches made while the position is NO_POSITION are
 * dropped.
 */
package com.my.xze.xzui.adapter.rv;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：数据列表、条目点击 / 长按，以及条目内子控件点击
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(RecyclerView parent, View itemView, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(RecyclerView parent, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(RecyclerView parent, View view, int position);
    }

    protected final Context context;
    /**
     * Never null, because setItems swaps null for an empty list, so getItemCount always works.
     */
    private List<T> items = new ArrayList<>();
    /**
     * Stays null until the adapter is attached to a RecyclerView.
     */
    private RecyclerView recyclerView;
    private ItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    /**
     * Keyed by view id; a later registration for the same id replaces the earlier one.
     */
    private final SparseArray<OnItemChildClickListener> childClickListeners = new SparseArray<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /** 条目布局 */
    protected abstract int getLayoutId(int viewType);

    protected abstract void onBind(ViewHolder holder, T item, int position);

    public void setItems(List<T> items) {
        // The list is kept by reference, so getData returns this same list; callers that edit it
        // must notify the adapter themselves.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        setItems(data);
    }

    public List<T> getData() {
        return items;
    }

    public T getItem(int position) {
        // Positions outside 0 to size-1 throw IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Only holders created after this call get the listener.
     */
    public void setOnItemChildClickListener(int id, OnItemChildClickListener listener) {
        childClickListeners.put(id, listener);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getLayoutId receives the value from getItemViewType, so a subclass can give each view
        // type its own layout.
        View view = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(v -> {
            // The position is read at click time rather than at creation, so rows inserted or
            // removed above still leave the reported index correct.
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(recyclerView, v, position);
            }
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            // The long press is consumed only when a listener exists, the position is valid and
            // the listener returns true. With no listener the result is false, and the press is
            // left unconsumed.
            return itemLongClickListener != null && position != RecyclerView.NO_POSITION
                    && itemLongClickListener.onItemLongClick(recyclerView, v, position);
        });
        for (int i = 0; i < childClickListeners.size(); i++) {
            OnItemChildClickListener listener = childClickListeners.valueAt(i);
            // findViewById returns null when this layout lacks the id; such ids are skipped.
            View child = view.findViewById(childClickListeners.keyAt(i));
            if (child != null) {
                child.setOnClickListener(v -> {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemChildClick(recyclerView, v, position);
                    }
                });
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // onBind receives the item already looked up for this position.
        onBind(holder, getItem(position), position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The cast is unchecked. The type the caller assigns to must match the real view, or a
         * ClassCastException is thrown at that assignment.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V findView(int id) {
            return (V) itemView.findViewById(id);
        }
    }
}
