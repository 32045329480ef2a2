/*
 * Shows plain strings in text_tv of a layout the caller supplies, which must contain a view with
 * that id.
 */
package com.my.xze.xzui.adapter.rv;

import android.content.Context;
import android.widget.TextView;

import com.my.xze.R;

/**
 * 文字选项列表，条目布局由调用方给出（含 text_tv）
 */
public class TextAdapter extends BaseRecyclerAdapter<String> {
    private final int layoutRes;

    public TextAdapter(Context context, int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Every view type uses the same caller-given layout.
        return layoutRes;
    }

    @Override
    protected void onBind(ViewHolder holder, String item, int position) {
        ((TextView) holder.findView(R.id.text_tv)).setText(item);
    }
}
