/*
 * Offers a full-width popup of word-count ranges in a two-column grid, with the range saved under
 * "topicNum" marked as selected. Picking a range passes it to the OnItemSelectListener, saves it
 * and closes the popup; the cancel text only closes it.
 */
package com.my.xze.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.my.xze.base.listener.OnItemSelectListener;
import com.my.xze.R;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.adapter.NumberAdapter;

public class WordCountPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    Context context;
    TextView cancelView;
    TextView titleView;
    GridView numberGrid;
    ConstraintLayout rootLayout;
    String selectedRange;
    NumberAdapter adapter;
    /**
     * The grid shows these strings in order, and the same array maps a tapped position back to its
     * range.
     */
    String[] ranges = {"200-300", "300-400", "400-500", "500-600", "600-800", "800+"};
    OnItemSelectListener listener;

    public WordCountPopup(Context context) {
        super(context);

        this.context = context;
        View view = View.inflate(context, R.layout.dialog_write_num, null);
        cancelView = view.findViewById(R.id.m_cancle_tv);
        titleView = view.findViewById(R.id.m_title_tv);
        numberGrid = view.findViewById(R.id.m_number_gv);
        rootLayout = view.findViewById(R.id.m_root_ll);
        Utils.setStatusBar(context, rootLayout);

        // Marks the saved range, or "600-800" when nothing is saved. Example: "400-500" selects
        // index 2; a saved value that is not in the list falls back to index 0.
        selectedRange = (String) SPUtils.get("topicNum", "600-800");
        int defaultIndex = 0;
        for (int i = 0; i < ranges.length; i++) {
            if (selectedRange.equals(ranges[i])) {
                defaultIndex = i;
                break;
            }
        }


        adapter = new NumberAdapter(context);
        adapter.setSpanCount(2);
        adapter.selectedPosition = defaultIndex;
        adapter.setData(ranges);
        numberGrid.setAdapter(adapter);
        numberGrid.setOnItemClickListener(this);
        cancelView.setOnClickListener(this);

        // 设置弹窗内容视图
        setContentView(view);
        // 设置弹窗宽高
        setWidth(ConstraintLayout.LayoutParams.MATCH_PARENT);
        setHeight(ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹窗可获取焦点
        setFocusable(true);
        // 设置背景
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text registers this listener, so a click here just closes the popup.
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // With no listener set, the choice is neither reported nor saved, but the popup still
        // closes.
        if (listener != null) {
            listener.onItemSelected(ranges[position]);
            SPUtils.put("topicNum", ranges[position]);
        }
        dismiss();
    }
}
