/*
 * Loads a user's drawing records a page at a time and shows them in a two-column grid, or shows an
 * empty image when the first page has nothing. loadRecords sends funcType together with the shared
 * page counter. Its callback reads page when the response arrives and uses it to choose between
 * replacing the list (page 1) and appending to it (later pages). Pull-to-refresh sets page back to
 * 1, load-more increments it, and a failed later page steps it back. Tapping a record opens the
 * result screen for that record.
 */
package com.my.xze.xzui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.request.RequestHelper;
import com.my.xze.R;
import com.my.xze.network.requests.bean.RecordAIDrawResult2;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.AIDrawResultActivity;
import com.my.xze.xzui.adapter.rv.AIDrawRecordAdapter;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.my.xze.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AIDrawRecordListFragment extends BaseFragment {

    private final List<RecordAIDrawResult2.DataDTO> records = new ArrayList<>();
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ImageView emptyImage;
    private AIDrawRecordAdapter adapter;
    /**
     * Default filter. initData replaces it with the "key" argument, and falls back to "1" when
     * arguments exist but hold no "key".
     */
    private String funcType = "0";
    /**
     * 1-based page number sent as pageNo. The refresh and load-more listeners change it before
     * calling loadRecords, and the failure path decrements it so the next load-more asks for the
     * same page again.
     */
    int page = 1;

    /**
     * Each call posts a request for one page of 10 records. The callback reads page when it runs,
     * not when the request was made, so page must not change while a request is in flight.
     */
    private void loadRecords() {
        Map<String, Object> map = new HashMap<>();
        map.put("funcType", funcType);
        map.put("pageNo", page);
        map.put("pageSize", 10);
        RequestHelper.request(requireContext(), "1095", GsonUtils.beanToJson(map), new ConfigResultCallback() {
            @Override
            public void onFailed(String msg) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // On failure only page 1 can switch to the empty state, and only while the adapter
                // shows nothing. A failed later page leaves the loaded items visible and is asked
                // for again by the next load-more.
                if (page == 1) {
                    if (adapter == null || adapter.getData().isEmpty()) {
                        showEmptyState(true);
                    }
                } else {
                    page--;
                }
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(String data) {
                try {
                    // The response's "data" field is itself a JSON string and is parsed a second
                    // time into the result bean. A missing field throws JSONException, which the
                    // catch below sends to onFailed.
                    RecordAIDrawResult2 recordAIDrawResult2 = GsonUtils.jsonToBean(new JSONObject(data).getString("data"), RecordAIDrawResult2.class);
                    refreshLayout.finishRefresh();
                    // Both indicators are stopped because the callback does not know whether a
                    // refresh or a load-more started the request. Then, for example, 10 results
                    // keep load-more enabled, 7 disable it, and an empty later page disables it as
                    // well.
                    refreshLayout.finishLoadMore();
 
                    // 根据返回数据量判断是否还有更多
                    if (recordAIDrawResult2.getResults() == null || recordAIDrawResult2.getResults().isEmpty()) {
                        // 没有更多数据了
                        if( page == 1){
                            // 第一页就没数据，清空并显示空状态
                            adapter.getData().clear();
                            // The success path uses adapter without a null check, so it relies on
                            // the response arriving after initData has created the adapter.
                            adapter.notifyDataSetChanged();
                            showEmptyState(true);
                        } else {
                            // 后续页没数据，设置为不能加载更多
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // Returning here keeps the size check and the append below from ever
                        // seeing a null or empty result list.
                        return;
                    }

                    // 还有更多数据的情况
                    if (recordAIDrawResult2.getResults().size() < 10) {
                        // 当前页数据不足10条，说明是最后一页
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        // 当前页数据达到10条，可能还有下一页
                        refreshLayout.setEnableLoadMore(true);
                    }

                    // 添加数据
                    if( page == 1){
                        // 第一页，清空旧数据
                        adapter.getData().clear();
                        adapter.addData(recordAIDrawResult2.getResults());
                        // On page 1 every position may have changed, so the whole list is redrawn.
                        adapter.notifyDataSetChanged();
                        showEmptyState(false);
                    } else {
                        // 后续页，追加数据
                        int lastSize = adapter.getData().size();
                        adapter.addData(recordAIDrawResult2.getResults());
                        // Only the new range is announced. For example, with 10 items shown and 10
                        // more appended, items 10 to 19 are reported as inserted.
                        adapter.notifyItemRangeInserted(lastSize, recordAIDrawResult2.getResults().size());
                    }
                    LogUtils.log("Loaded data count: " + adapter.getData().size());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure goes through the same path as a network failure, so the
                    // indicators stop, page rolls back, and page 1 may show the empty image.
                    onFailed("数据解析失败");
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed("数据处理异常");
                }
            }
        });
    }

    /**
     * funcType is stored under "key", and initData reads it back.
     */
    public static AIDrawRecordListFragment newInstance(String funcType) {
        Bundle args = new Bundle();
        args.putString("key", funcType);
        AIDrawRecordListFragment fragment = new AIDrawRecordListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.ai_draw_rv);
        refreshLayout = view.findViewById(R.id.draw_list_refresh_layout);
        emptyImage = view.findViewById(R.id.empty_iv);
    }

    /**
     * The empty image and the list are always shown in opposite states.
     */
    private void showEmptyState(boolean show) {
        emptyImage.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Requires initViews to have run, because refreshLayout and recyclerView are used here. The
     * first page is requested before the listeners and the adapter are set up.
     */
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // 通过 funcType 筛选内容
            funcType = arguments.getString("key", "1");
        }
        // 加载数据
        loadRecords();
        // 设置上拉加载和下拉刷新监听
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // 加载更多数据
                page++;
                loadRecords();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // 刷新数据，重置到第一页
                page = 1;
                // A short page earlier may have turned load-more off, so a refresh turns it back
                // on before loading page 1.
                refreshLayout.setEnableLoadMore(true); // 重置上拉加载状态
                loadRecords();
            }
        });

        refreshLayout.setEnableRefresh(true);

        adapter = new AIDrawRecordAdapter();
        //item点击事件，打开详情页面
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent = new Intent(requireActivity(), AIDrawResultActivity.class);
                // The callback parameter named adapter hides the field, so the outer instance is
                // named explicitly. Its picture URL goes under TITLE, its prompt under TEXT and
                // its id under key.
                intent.putExtra("TITLE", AIDrawRecordListFragment.this.adapter.getItem(position).getPicUrl());
                intent.putExtra("TEXT", AIDrawRecordListFragment.this.adapter.getItem(position).getPrompt());
                intent.putExtra("key", AIDrawRecordListFragment.this.adapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 9dp of space on its right and bottom, converted to pixels, and
                // none on its left or top.
                outRect.set(0, 0, Utils.dip2px(requireContext(), 9), Utils.dip2px(requireContext(), 9));
            }
        });
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_history_records_ai_draw_list, null);
        initViews(inflate);
        // Registration here is paired with the unregister in onDestroy.
        RxBus.get().register(this);
        initData();
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent mRefreshEvent) {
        if (mRefreshEvent.type.equals("refresh_drawing_record")) {

        }
    }
}
