/*
 * Shows a paged list of usage records for the type string passed in through the fragment
 * arguments. Set-up builds the adapter and list, registers the refresh and load-more listeners,
 * then starts a refresh. Pull-to-refresh resets pageNum to 1 and load-more advances it, and both
 * go through loadRecords, which sends the page and type to the server. The response callback fills
 * or extends the adapter and ends the matching refresh or load-more state, and pageNum is shared
 * between the listeners and that callback.
 */
package com.my.xze.xzui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.request.ApiPathType;
import com.my.xze.api.request.ApiRequests;
import com.my.xze.R;
import com.my.xze.binding.UseHistoryBinding;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.Record;
import com.my.xze.network.requests.bean.UseHistoryRsp;
import com.my.xze.utils.GsonUtils;
import com.my.xze.ui.dialog.UseHistoryAdapter;
import com.my.xze.xzui.BaseFragment2;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UseHistoryFragment extends BaseFragment2<UseHistoryBinding> {
    private static final String ARG_TYPE_KEY = "ARG_TYPE";
    private UseHistoryAdapter adapter;

    /**
     * Last page asked for; onFailed moves it back one so a failed later page is requested again.
     */
    int pageNum = 1;
    private List<Record> records = new ArrayList<>();
    /**
     * Stays empty when no arguments were given, and is sent to the server as "flag".
     */
    private String type="";
    private void initViews() {
        if (getArguments() != null) {
            type = getArguments().getString(ARG_TYPE_KEY, "");
        }
        adapter = new UseHistoryAdapter();
        adapter.setType(type);
        adapter.setData(records);
        getBinding().recyclerView.setAdapter(adapter);
        adapter.setEnableLoadMore(true);
        adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.item_empty_point_use, null));
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        getBinding().refreshLayout.setOnRefreshListener(this::onRefresh);
        getBinding().refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // Triggers the refresh listener so page 1 loads without a pull, which is why both
        // listeners are registered first.
        getBinding().refreshLayout.autoRefresh();
    }
    private void onLoadMore(RefreshLayout refreshLayout) {
        // Pre-increment: with pageNum at 1, this requests page 2 and leaves pageNum at 2.
        loadRecords(++pageNum);
    }
    public static UseHistoryFragment newInstance(String type ) {
        UseHistoryFragment fragment = new UseHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * page is captured by the callback, so each response is handled as the page it asked for, even if
     * pageNum has moved on by the time it arrives.
     */
    private void loadRecords(int page) {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("pageNum", page);
        // The page number goes as an int but the page size as the string "20".
        map.put("pageSize", "20");
        map.put("userid", UserSession.userId);
        map.put("flag", type);
        ApiRequests.requestWithChecks(requireActivity(), ApiPathType.RIGHTS.getPath(), "10093", map, new ConfigResultCallback() {

            @Override
            public void onFailed(String message) {
                // Both calls are made on any failure, whatever the page. A failed later page is
                // asked for again by the next load-more.
                if (page > 1) pageNum = page - 1;
                getBinding().refreshLayout.finishRefresh(false);
                getBinding().refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onSuccess(String rsp) {
                UseHistoryRsp bean = GsonUtils.jsonToBean(rsp,UseHistoryRsp.class);
                // Only a null body, data or records list counts as no more data; an empty records
                // list takes the else branch.
                if (bean == null || bean.getData()==null || bean.getData().getRecords()==null) {
                    if (page <= 1) {
                        getBinding().refreshLayout.finishRefreshWithNoMoreData();
                    }  else {
                        getBinding().refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                } else {
                    // the first page replaces the list, later pages are appended
                    if (page > 1) {
                        adapter.addData(bean.getData().getRecords());
                        getBinding().refreshLayout.finishLoadMore();
                    } else {
                        adapter.setData(bean.getData().getRecords());
                        getBinding().refreshLayout.finishRefresh(true);
                    }
                }
            }
        });
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // After this, the next load-more asks for page 2.
        pageNum = 1;
        loadRecords(pageNum);
    }

    @Override
    protected void initData() {
        initViews();
    }
}
