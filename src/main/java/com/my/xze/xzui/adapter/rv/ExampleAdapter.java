/*
 * Shows a list of plain strings. The two AppAdapter overrides build a row from the
 * ItemAiDrawExampleBinding layout and put the string into its contentTv.
 */
package com.my.xze.xzui.adapter.rv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.my.xze.binding.ItemAiDrawExampleBinding;

/**
 * 文生图的示例提示词
 */
public class ExampleAdapter extends AppAdapter<String> {

    public ExampleAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createItemView(ViewGroup parent) {
        return ItemAiDrawExampleBinding.inflate(LayoutInflater.from(context), parent, false).getRoot();
    }

    @Override
    protected void bind(View itemView, String item, int position) {
        // A fresh binding is made over the existing row on every bind, so only the row view is
        // kept between binds.
        ItemAiDrawExampleBinding.bind(itemView).contentTv.setText(item);
    }
}
