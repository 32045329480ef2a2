/*
 * Shows paragraph revisions in a RecyclerView; each row holds the requirement and the resulting
 * paragraph text of one ParagraphInfo. Row views are looked up once in Holder. The click listener
 * is attached once per holder when it is created, and it reads the holder's current adapter
 * position at click time.
 */
package com.my.xze.xzui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.xze.R;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.manager.bean.ParagraphInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 段落的修改记录：每条显示修改要求与内容
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.Holder> {
    private final Context context;
    private List<ParagraphInfo> data = new ArrayList<>();
    private ItemClickListener listener;

    public RecordAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ParagraphInfo> data) {
        // null becomes an empty list. Otherwise the list is kept by reference, and the whole list
        // is redrawn.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /**
     * The listener is read at click time, so it may be set before or after rows are created.
     */
    public void setOnItemsClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
        Holder holder = new Holder(view);
        // One listener per holder, not per bind. Because the position is looked up on click, it
        // stays correct after rows move.
        view.setOnClickListener(v -> {
            // getAdapterPosition gives NO_POSITION while a row is being removed or the data
            // changed before layout ran; clicks in that window are dropped.
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemsClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ParagraphInfo info = data.get(position);
        holder.require.setText(info.require);
        holder.paragraph.setText(info.paragraph);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the two TextViews so that binding does not search the view tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView require;
        final TextView paragraph;

        Holder(@NonNull View itemView) {
            super(itemView);
            require = itemView.findViewById(R.id.require_tv);
            paragraph = itemView.findViewById(R.id.paragraph_tv);
        }
    }
}
