/*
 * A LinearLayoutManager that reports it cannot scroll vertically, so it lays out every row and
 * leaves scrolling to an enclosing view.
 */
package com.my.xze.xzui.adapter.rv;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 不自行滚动的纵向列表（放在外层滚动视图中）
 */
public class NoScrollLinearLayoutManager extends LinearLayoutManager {

    public NoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
