/*
 * Shows saved paragraph records in a horizontal list inside a full-width dialog pinned to the
 * bottom. Tapping a record remembers its position and reports it with code 1; the use button
 * reports the remembered position with code 2 and closes. Callers must set the paragraphs and the
 * UseCallback before show, because onCreate hands the list to the adapter and both taps call the
 * callback without a null check.
 */
package com.my.xze.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.base.listener.UseCallback;
import com.my.xze.R;
import com.my.xze.manager.bean.ParagraphInfo;
import com.my.xze.xzui.adapter.RecordAdapter;

import java.util.List;

public class ParagraphRecordDialog extends Dialog {
    List<ParagraphInfo> paragraphs;
    private RecyclerView recordList;
    private View closeView;
    private View useView;
    RecordAdapter recordAdapter;
    Context context;
    /**
     * Position last tapped in the list. It stays 0 if use is pressed before any tap, so the first
     * record is reported.
     */
    int selectedIndex;
    UseCallback callback;

    public ParagraphRecordDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);

        this.context = context;
    }

    private void onUseClick(View v) {
        onClick(v);
    }

    private void onCloseClick(View v) {
        onClick(v);
    }

    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_use_tv:
                callback.onSelected(selectedIndex, 2);
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setParagraphs(List<ParagraphInfo> paragraphs) {
        this.paragraphs = paragraphs;
    }

    public void setCallback(UseCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_record);

        bindViews(getWindow().getDecorView());

        Window window = getWindow();
        if (window != null) {
            // Full width and content height, pinned to the bottom edge, with BottomAnimStyle as
            // the window animation.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
        }

        recordAdapter = new RecordAdapter(context);
        recordAdapter.setData(paragraphs);
        recordAdapter.setOnItemsClickListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                selectedIndex = position;
                // Each tap reports with code 1 but leaves the dialog open; only use or close
                // dismiss it.
                callback.onSelected(position, 1);
            }
        });
        recordList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recordList.setAdapter(recordAdapter);
    }

    private void bindViews(View parent) {
        recordList = parent.findViewById(R.id.m_record_rv);
        closeView = parent.findViewById(R.id.m_close_iv);
        useView = parent.findViewById(R.id.m_use_tv);

        closeView.setOnClickListener(this::onCloseClick);
        useView.setOnClickListener(this::onUseClick);
    }
}
