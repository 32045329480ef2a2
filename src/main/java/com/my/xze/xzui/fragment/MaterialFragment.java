/*
 * Shows two grids of office templates fetched in one request: the first holds at most eight
 * presentation entries and the second at most twelve document entries. onCreateView inflates the
 * layout, finds the views, registers with RxBus and starts the load, and the response callback
 * then builds one OfficeAdapter per grid. Tapping a grid item opens MaterialTemplateInfoActivity
 * with that item's OfficeDTO under the "TITLE" extra, and either "more" view opens
 * MaterialTemplateActivity. The item-click handlers read the adapters that the load creates, and a
 * grid has no items to click until its adapter is set.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.OnItemClick;

import com.hwangjr.rxbus.RxBus;
import com.my.baseutils.widget.GridViewForScrollView;
import com.my.xze.http.callback.ResponseCallback;
import com.my.xze.R;
import com.my.xze.network.requests.bean.OfficeBean;
import com.my.xze.network.requests.bean.OfficeDTO;
import com.my.xze.payment.OfficeApi;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.home.MaterialTemplateActivity;
import com.my.xze.xzui.activity.home.MaterialTemplateInfoActivity;
import com.my.xze.xzui.adapter.OfficeAdapter;

public class MaterialFragment extends BaseFragment {
    private LinearLayout rootLayout;
    private GridViewForScrollView toolsGridView;

    private View moreView;
    private View moreView2;
    private GridViewForScrollView txtGridView;
    private View toolsView;
    private View txtView;
    OfficeAdapter toolsAdapter;
    OfficeAdapter txtAdapter;

    private void initViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        toolsGridView  = root.findViewById(R.id.m_tools_gv);
        txtGridView  = root.findViewById(R.id.m_txt_gv);
        // Both "more" views go through the same handler, which picks the action by view id.
        moreView = root.findViewById(R.id.m_more_tv);
        moreView2 = root.findViewById(R.id.m_more_tv2);
        toolsView = root.findViewById(R.id.m_tools_gv);
        txtView = root.findViewById(R.id.m_txt_gv);

        moreView.setOnClickListener((v)->onMoreTvClick(v));
        moreView2.setOnClickListener((v)->onMoreTv2Click(v));
    }


    private void loadOfficeData() {
        // Status bar styling is applied against rootLayout, so initViews must have run before
        // this.
        Utils.setStatusBar(getActivity(), rootLayout);
        OfficeApi.getInstance().loadOffice(new ResponseCallback<OfficeBean>() {
            @Override
            public void onSuccess(OfficeBean officeBean) {
                // Adapters and grids are changed only inside runOnMainThread, not directly in the
                // callback; requireContext throws if the fragment is no longer attached when this
                // runs.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Up to 8 presentation templates
                        toolsAdapter = new OfficeAdapter(requireContext());
                        // A null bean leaves the adapter empty, but the grid still gets that
                        // adapter and shows no items.
                        if (officeBean != null) {
                            for (int i = 0; i < officeBean.getPpts().size(); i++) {
                                // The loop walks the whole list but adds only indexes 0 to 7; with
                                // ten entries, the last two are skipped.
                                if (i >= 8) continue;
                                toolsAdapter.addItem(officeBean.getPpts().get(i));
                            }
                        }
                        toolsGridView.setAdapter(toolsAdapter);

                        // Up to 12 document templates
                        txtAdapter = new OfficeAdapter(requireContext());
                        if (officeBean != null) {
                            for (int i = 0; i < officeBean.getWords().size(); i++) {
                                // The same cap with twelve: only indexes 0 to 11 are added.
                                if (i >= 12) continue;
                                txtAdapter.addItem(officeBean.getWords().get(i));
                            }
                        }
                        txtGridView.setAdapter(txtAdapter);
                    }
                });
            }
        });
    }

    private void onMoreTv2Click(View v) {
        handleMoreClick(v);
    }

    private void onMoreTvClick(View v) {
        handleMoreClick(v);
    }

    private void handleMoreClick(View v) {
        Intent intent = new Intent();
        // Only the two "more" ids start the activity; any other id builds the intent and starts
        // nothing.
        switch (v.getId()) {
            case R.id.m_more_tv:
            case R.id.m_more_tv2:
                intent.setClass(requireActivity(), MaterialTemplateActivity.class);
                startActivity(intent);
                break;
        }
    }


    @OnItemClick(R.id.m_tools_gv)
    public void OnToolsItemClick(int position) {
        // position indexes the adapter's items in the order the load added them, so position 0 is
        // the first presentation template.
        OfficeDTO dto = toolsAdapter.getItems().get(position);
        Intent intent = new Intent(requireActivity(), MaterialTemplateInfoActivity.class);
        intent.putExtra("TITLE", dto);
        startActivity(intent);
    }
    @OnItemClick(R.id.m_txt_gv)
    public void OnTxtItemClick(int position) {
        OfficeDTO dto = txtAdapter.getItems().get(position);
        Intent intent = new Intent(requireActivity(), MaterialTemplateInfoActivity.class);
        intent.putExtra("TITLE", dto);
        startActivity(intent);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_material, null);
        initViews(mainView);
        // This registration is undone in onDestroy.
        RxBus.get().register(this);
        loadOfficeData();
        return mainView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
