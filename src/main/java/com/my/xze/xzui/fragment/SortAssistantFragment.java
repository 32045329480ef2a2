/*
 * Lists the tools of one category. The category id comes from the "index" argument;
 * CreaterFragment passes its tab ids. setupAdapter reads the id and calls loadItems, which pulls
 * from ToolsManager. It then toggles the empty layout and binds RecyclerSortAdapter. Tapping a row
 * opens ChatActivity and logs an event. Tapping the collect icon flips the tool's favourite state
 * and posts a "refresh" RefreshEvent of type "sort_assistant_collect". Every registered instance
 * receives that event in onRefresh, so the collected tab reloads its list and the other tabs
 * redraw.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.network.requests.bean.ToolsBean;
import com.my.xze.payment.ToolsManager;
import com.my.xze.utils.UmengUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.creater.ChatActivity;
import com.my.xze.xzui.adapter.rv.BaseRecyclerAdapter;
import com.my.xze.xzui.adapter.rv.RecyclerSortAdapter;

import java.util.ArrayList;
import java.util.List;

public class SortAssistantFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RecyclerSortAdapter adapter;
    /**
     * Category id from "index"; 0 when there are no arguments; 99 selects the collected list
     * instead of filtering by type.
     */
    int sortType;
    private LinearLayout emptyLayout;
    /**
     * onRefresh refills this list in place rather than passing a new list to the adapter.
     */
    private List<ToolsBean> items = new ArrayList<>();

    private void loadItems() {
        items.clear();
        // Type 99 is the collected tab, shown only when logged in
        if (sortType == 99) {
            if (UserSession.getInstance().isLogin()) {
                items.addAll(ToolsManager.getInstance().getCollectedTools());
            }
            return;
        }

        List<ToolsBean> list = ToolsManager.getInstance().getTools();
        if (list == null || list.isEmpty()) {
            return;
        }

        // The "jlad" channel hides the medical advisor tool
        if ("jlad".equals(Utils.getAppChannel())) {
            // size is captured before the loop, but the break right after the removal means the
            // stale size is never used; only the first tool with that title is removed.
            for (int i = 0, size = list.size(); i < size; i++) {
                if (list.get(i).title.equals("医疗顾问")) {
                    list.remove(i);
                    break;
                }
            }
        }
        // The filter compares types literally, so sortType 0 keeps only tools whose type is 0;
        // there is no "match all" case. Example: sortType 3 keeps only tools with type 3.
        for (int i = 0, size = list.size(); i < size; i++) {
            if (sortType == list.get(i).type) {
                items.add(list.get(i));
            }
        }
    }

    private void setupAdapter() {
        if (getArguments() != null) {
            sortType = getArguments().getInt("index");
        }

        loadItems();

        // The empty layout shows when a logged-out user opens the collected tab, when getTools
        // returned nothing, or when no tool has this type.
        if (items == null || items.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        adapter = new RecyclerSortAdapter(requireContext());
        adapter.setItems(items);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, int position) {
                ToolsBean textBean = adapter.getItem(position);
                Intent intent = new Intent(requireActivity(), ChatActivity.class);
                intent.putExtra("TITLE", textBean.title);
                intent.putExtra("TEXT", textBean);
                startActivity(intent);
                UmengUtil.exportEvent("生活", textBean.title);
            }
        });

        adapter.setOnItemChildClickListener(R.id.collect_iv, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView parent, View itemView, int position) {
                if (UserSession.getInstance().isLogin()) {
                    // getItem's ToolsBean is used as a TextBean here. The selected flag is flipped
                    // on that object so the row redraw below shows the new state, while
                    // ToolsManager records the change by id.
                    TextBean textBean = adapter.getItem(position);
                    if (textBean.selected) {
                        textBean.selected = false;
                        ToolsManager.getInstance().removeCollect(textBean.id);
                    } else {
                        textBean.selected = true;
                        ToolsManager.getInstance().addCollect(textBean.id);
                    }
                    // Redraws just this row at once. The posted event then lets every registered
                    // page, this one included, react in onRefresh.
                    adapter.notifyItemChanged(position);
                    RxBus.get().post("refresh", new RefreshEvent("sort_assistant_collect"));
                } else {
                    // A logged-out tap only opens login; nothing is toggled or posted.
                    Utils.goLogin(getActivity());
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, the notifyItemChanged redraw above happens without a change
        // animation.
        recyclerView.setItemAnimator(null);
    }

    public static SortAssistantFragment newInstance(int index) {
        SortAssistantFragment assistantSortFragment = new SortAssistantFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        assistantSortFragment.setArguments(bundle);
        return assistantSortFragment;
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyLayout = view.findViewById(R.id.empty_ll);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_assistant_sort, null);
        bindViews(view);
        RxBus.get().register(this);
        setupAdapter();
        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreateView.
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Subscribe(tags = {@Tag(value = "refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // Only "sort_assistant_collect" events are handled; other "refresh" types are ignored.
        if (event.type.equals("sort_assistant_collect")) {
            // Only the collected tab reloads its items, since its contents depend on what is
            // collected; other tabs keep their items and only redraw.
            if (sortType == 99) {
                items.clear();
                if (UserSession.getInstance().isLogin()) {
                    items.addAll(ToolsManager.getInstance().getCollectedTools());
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (items == null || items.isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }
}
