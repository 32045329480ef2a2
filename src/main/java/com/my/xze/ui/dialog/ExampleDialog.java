/*
 * Shows a platform list dialog whose rows are built from the current ExampleBean list at show time
 * and reports the tapped row's index to an optional listener.
 */
package com.my.xze.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.network.requests.bean.ExampleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 示例列表对话框：每项为标题与副标题，点击回调其位置
 */
public class ExampleDialog {
    private final Context context;
    private List<ExampleBean> data = new ArrayList<>();
    private ItemClickListener listener;

    public ExampleDialog(Context context) {
        this.context = context;
    }

    public void setData(List<ExampleBean> data) {
        // The list must not be null, since show calls size on it.
        this.data = data;
    }

    public void setOnItemsClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        String[] items = new String[data.size()];
        for (int i = 0; i < items.length; i++) {
            // Each row reads "title · subtitle"; row i matches data index i, so the index passed
            // on click can be used with the same list.
            items[i] = data.get(i).title + " · " + data.get(i).subtitle;
        }
        new AlertDialog.Builder(context)
                .setTitle("示例")
                .setItems(items, (dialog, which) -> {
                    if (listener != null) listener.onItemsClick(which);
                })
                .show();
    }
}
