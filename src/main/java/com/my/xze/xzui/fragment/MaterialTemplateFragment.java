/*
 * Fills a grid with office templates for one category. The category id arrives in the "TITLE"
 * argument. loadData asks OfficeApi to fetch offices, and on success reads back that category's
 * list and binds it through TemplateGridAdapter. Tapping a cell opens MaterialTemplateInfoActivity
 * with the chosen OfficeDTO. The fragment registers with RxBus in onCreateView and unregisters in
 * onDestroy.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.my.xze.http.callback.ResponseCallback;
import com.my.xze.R;
import com.my.xze.network.requests.bean.OfficeBean;
import com.my.xze.network.requests.bean.OfficeDTO;
import com.my.xze.payment.OfficeApi;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.home.MaterialTemplateInfoActivity;
import com.my.xze.xzui.adapter.TemplateGridAdapter;

import java.util.List;

/**
 * Shows a grid of office templates for the category id given in the "TITLE" argument.
 */
public class MaterialTemplateFragment extends BaseFragment {

    private String cateId;
    private GridView gridView;
    TemplateGridAdapter adapter;
    private View toolsView;

    private void bindViews(View view) {
        gridView = view.findViewById(R.id.m_tools_gv);
        // gridView and toolsView both refer to the same view, since they are looked up by the same
        // id.
        toolsView = view.findViewById(R.id.m_tools_gv);
    }

    private void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // "-1" is used only when the key is missing. With no arguments at all, cateId stays
            // null.
            cateId = bundle.getString("TITLE", "-1");
        }
        // The response body is ignored; lists are read back from OfficeApi by cateId after the
        // request succeeds.
        OfficeApi.getInstance().requestOffices(new ResponseCallback<OfficeBean>() {
            @Override
            public void onSuccess(OfficeBean data) {
                List<OfficeDTO> lists = OfficeApi.getInstance().getOfficesByCateId(cateId);
                // adapter is assigned only here, so it stays null until the first successful
                // response. The click listener is attached in this same callback, after adapter
                // exists, so OnToolsItemClick never runs earlier.
                adapter = new TemplateGridAdapter(requireContext(), R.layout.adapter_image2);
                adapter.setData(lists);
                gridView.setOnItemClickListener((parent, view, position, id) -> OnToolsItemClick(position));
                gridView.setAdapter(adapter);
            }
        });
    }

    /**
     * Stores the id under "TITLE", the key loadData reads back.
     */
    public static MaterialTemplateFragment newInstance(String cateId) {
        MaterialTemplateFragment materialTemplateFragment = new MaterialTemplateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", cateId);
        materialTemplateFragment.setArguments(bundle);
        return materialTemplateFragment;
    }


    public void OnToolsItemClick(int position) {
        // position indexes the adapter's own data list, the one set in onSuccess, so the tapped
        // cell and the DTO match.
        OfficeDTO dto = adapter.getData().get(position);
        Intent intent = new Intent(requireActivity(), MaterialTemplateInfoActivity.class);
        intent.putExtra("TITLE", dto);
        startActivity(intent);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_template, null);
        bindViews(view);
        RxBus.get().register(this);
        // loadData must follow bindViews, because the success callback writes to gridView.
        loadData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
