/*
 * Lists the paragraphs of a movie narration script. Each row shows the paragraph's content, and
 * the edit_tv marker appears only when the item's isEdit is true.
 */
package com.my.xze.xzui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.xze.R;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.network.requests.bean.MovieContentBean;

/**
 * 电影解说文案的段落列表：改写过的段落标出“已改写”
 */
public class MovieInfoAdapter extends BaseQuickAdapter<MovieContentBean, BaseViewHolder> {

    public MovieInfoAdapter() {
        super(R.layout.item_movie_info);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        // Wraps the project's ItemClickListener in the library's listener and passes on only the
        // row position; the adapter and view arguments are dropped.
        setOnItemClickListener((adapter, view, position) -> listener.onItemsClick(position));
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MovieContentBean item) {
        holder.setText(R.id.content_tv, item.getContent());
        // Passing !isEdit hides the marker for unedited items. Rows are recycled, so the marker is
        // set both ways on every bind.
        holder.setGone(R.id.edit_tv, !item.isEdit());
    }
}
