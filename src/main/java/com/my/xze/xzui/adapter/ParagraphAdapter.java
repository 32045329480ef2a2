/*
 * Lists the paragraphs of an essay, one TextView per ParagraphInfo, and reports taps through
 * ItemsClickCallback with the row position. changedPosition marks one paragraph to draw in the
 * primary color; its starting value of -1 matches no row. setData and setChangedPosition only
 * store values and do not refresh, so the caller must notify the adapter after them.
 */
package com.my.xze.xzui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.xze.R;
import com.my.xze.api.callback.ItemsClickCallback;
import com.my.xze.manager.bean.ParagraphInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 作文的段落列表；点击段落回调其序号，刚替换过的段落（changedPosition）突出显示
 */
public class ParagraphAdapter extends BaseAdapter {
    private final Activity activity;
    private List<ParagraphInfo> data = new ArrayList<>();
    private int index;
    private int changedPosition = -1;
    private ItemsClickCallback callback;

    public ParagraphAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnItemsClickCallback(ItemsClickCallback callback) {
        this.callback = callback;
    }

    public void setData(List<ParagraphInfo> data) {
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        this.data = data == null ? new ArrayList<>() : data;
    }

    /**
     * No refresh happens here; the color changes only when rows are bound again.
     */
    public void setChangedPosition(int changedPosition) {
        this.changedPosition = changedPosition;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_paragraph, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.paragraph_tv);
        textView.setText(data.get(position).paragraph);
        textView.setTextColor(ContextCompat.getColor(activity,
                position == changedPosition ? R.color.colorPrimary : R.color.text_main));
        // The listener is replaced on every bind, so a recycled row reports the position it now
        // shows rather than the one it was first created for.
        convertView.setOnClickListener(v -> {
            // callback is read at click time, so a callback set after binding still receives taps.
            if (callback != null) callback.onItemsClick(position);
        });
        return convertView;
    }
}
