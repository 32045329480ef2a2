/*
 * Shows the year-end topics for one index taken from the "index" argument. loadSortData reads the
 * "sort_year_end.data" JSON through FileUtil, parses it with Gson, and keeps the entries whose
 * type matches. The companion binding class routes item clicks on m_sort_gv to OnItemClick, which
 * opens CreaterActivity with the topic's data. The "more" button opens HomeActivity with a
 * showView value chosen by sortIndex.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.xze.R;
import com.my.xze.network.requests.bean.SortInfo;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.UmengUtil;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.HomeActivity;
import com.my.xze.xzui.activity.creater.CreaterActivity;
import com.my.xze.xzui.adapter.ListSortAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YearEndSortFragment extends BaseFragment {
    private ListView sortListView;
    private View moreButton;
    private View sortView;
    private ListSortAdapter sortAdapter;
    /**
     * Index from the "index" argument, or 0 with no arguments; compared with each entry's type
     * after parsing it as an int.
     */
    int sortIndex;
    List<SortInfo> sortList = new ArrayList<>();

    private void onMoreClick(View view) {
        handleMoreClick(view);
    }

    /**
     * Only the m_more_tv view acts. sortIndex 0 sends showView 1, 1 sends 0, and 2 sends 4, each
     * with its own analytics label. Any other sortIndex still starts HomeActivity with index 2 but
     * no showView extra.
     */
    private void handleMoreClick(View view) {
        Intent intent = new Intent();
        if (view.getId() == R.id.m_more_tv) {
            intent.setClass(getActivity(), HomeActivity.class);
            intent.putExtra("index", 2);
            if (sortIndex == 0) {
                intent.putExtra("showView", 1);
                UmengUtil.exportEvent("年终专题", "跳转至,工作-职场");
            } else if (sortIndex == 1) {
                intent.putExtra("showView", 0);
                UmengUtil.exportEvent("年终专题", "跳转至,工作-全部");
            } else if (sortIndex == 2) {
                intent.putExtra("showView", 4);
                UmengUtil.exportEvent("年终专题", "跳转至,工作-教育");
            }
            startActivity(intent);
        }
    }

    public static YearEndSortFragment newInstance(int index) {
        YearEndSortFragment fragment = new YearEndSortFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * sortList is refilled each time the view is created.
     */
    private void loadSortData() {
        if (getArguments() != null) {
            sortIndex = getArguments().getInt("index");
        }
        String json = FileUtil.readJson(getActivity(), "sort_year_end.data");
        Gson gson = new Gson();
        SortInfo sortInfo = gson.fromJson(json, SortInfo.class);
        sortList.clear();
        for (int i = 0; i < sortInfo.sorts.size(); i++) {
            // Entry types are strings parsed on each pass, so a non-numeric type throws
            // NumberFormatException. Example: sortIndex 1 keeps the entries whose type is "1", in
            // file order.
            if (sortIndex == Integer.parseInt(sortInfo.sorts.get(i).type)) {
                sortList.add(sortInfo.sorts.get(i));
            }
        }
        sortAdapter = new ListSortAdapter(getActivity());
        sortAdapter.setSorts(sortList);
        sortListView.setAdapter(sortAdapter);
    }

    private void bindViews(View view) {
        sortListView = view.findViewById(R.id.m_sort_gv);
        // sortListView and sortView refer to the same view, since they are looked up by the same
        // id.
        sortView = view.findViewById(R.id.m_sort_gv);
        moreButton = view.findViewById(R.id.m_more_tv);
        moreButton.setOnClickListener(view1 -> onMoreClick(view1));
    }

    @OnItemClick({R.id.m_sort_gv})
    public void OnItemClick(int position) {
        Intent intent = new Intent();
        // position indexes sortList, the same list given to sortAdapter, so rows and entries line
        // up.
        SortInfo info = sortList.get(position);
        intent.setClass(getActivity(), CreaterActivity.class);
        intent.putExtra("title", info.title);
        intent.putExtra("promptId", info.promptId);
        // The cast selects putExtra's Serializable overload; at run time the creaters object must
        // really be Serializable, or the cast throws ClassCastException.
        intent.putExtra("creaters", (Serializable) info.creaters);
        // When example is null the "examples" extra is left out, so the receiver finds no such key
        // rather than a null value.
        if (info.example != null) {
            intent.putExtra("examples", (Serializable) info.example);
        }
        UmengUtil.exportEvent("年终专题", info.title);
        startActivity(intent);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_year_end_sort, null);
        bindViews(view);
        RxBus.get().register(this);
        // loadSortData needs sortListView, so it must run after bindViews.
        loadSortData();
        return view;
    }
}
