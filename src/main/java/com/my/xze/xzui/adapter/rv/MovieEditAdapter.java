/*
 * Lists rewrite results, and each row shows one MovieContentBean's content. Taps on the delete,
 * edit and confirm-use views go to the adapter's child-click listener, which the caller handles by
 * position.
 */
package com.my.xze.xzui.adapter.rv;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.my.xze.R;
import com.my.xze.network.requests.bean.MovieContentBean;

/**
 * 一句的改写结果：每条可删除、编辑或确认使用
 */
public class MovieEditAdapter extends BaseQuickAdapter<MovieContentBean, BaseViewHolder> {

    public MovieEditAdapter() {
        super(R.layout.item_movie_edit);
        // Only ids registered here have their clicks forwarded by BaseQuickAdapter to the
        // child-click listener, so a view left out gets no callback.
        addChildClickViewIds(R.id.del_tv, R.id.edit_tv, R.id.confirmed_use_tv);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MovieContentBean item) {
        holder.setText(R.id.content_tv, item.getContent());
    }
}
