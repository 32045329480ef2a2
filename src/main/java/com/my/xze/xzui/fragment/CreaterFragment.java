/*
 * Builds the creators' home screen: a sliding tab strip over a ViewPager, plus a search field that
 * opens AggregateSearchActivity. onCreateView binds the views, registers with RxBus, then calls
 * setupViews. setupViews fills the tab list, creates one SortAssistantFragment per tab, and hands
 * the pages and titles to the pager and the tab strip. It then jumps to the page whose tab id
 * matches the optional "showView" argument.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.my.xze.R;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.AggregateSearchActivity;
import com.my.xze.xzui.adapter.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab for creators: a search field above a pager with one SortAssistantFragment per category tab.
 */
public class CreaterFragment extends BaseFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    PagerAdapter pagerAdapter;
    private EditText searchEdit;
    private LinearLayout contentLayout;

    /**
     * fragments, tabs and titles are parallel lists, so index i in each describes the same page;
     * setupViews fills all three together from tabs.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    List<TextBean> tabs = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    private void setupViews(View view) {
        applyImmersionBarWithView(view.findViewById(R.id.home_tool_bar), true, false);

        // Tab order fixes page order. Each tab's id goes to SortAssistantFragment.newInstance, and "收藏"
        // uses id 99. A view created again starts from empty lists.
        tabs.clear();
        titles.clear();
        fragments.clear();
        loadTabs();
        for (TextBean item : tabs) {
            titles.add(item.title);
            fragments.add(SortAssistantFragment.newInstance(item.id));
        }

        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count (eight with the tabs from loadTabs), so once built,
        // every page is kept instead of being destroyed when swiped out of range.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
        // The titles array must keep the fragments' order, or the tab labels would not line up
        // with their pages.
        tabLayout.setViewPager(viewPager, titles.toArray(new String[]{}));
        // showView is a tab id, not a page index; with no arguments or no such key it is 0.
        // Example: showView 4 matches the tab at index 5 ("教育"), because id 99 sits at index 1 and
        // shifts the ids after it. An id with no tab, such as 6, leaves the pager on page 0 set
        // just above.
        int showView = getArguments() == null ? 0 : getArguments().getInt("showView");
        for (int i = 0; i < tabs.size(); i++) if (tabs.get(i).id == showView) viewPager.setCurrentItem(i);
        searchEdit.setOnClickListener(view1 -> startSearch(view1));
    }

    private void startSearch(View view) {
        Intent intent = new Intent(requireActivity(), AggregateSearchActivity.class);
        startActivity(intent);
    }

    /**
     * Appends without clearing, so callers must empty tabs first, as setupViews does.
     */
    private void loadTabs() {
        tabs.add(new TextBean(0, "全部"));
        tabs.add(new TextBean(99, "收藏"));
        tabs.add(new TextBean(1, "热门"));
        tabs.add(new TextBean(2, "媒体写作"));
        tabs.add(new TextBean(3, "短视频"));
        tabs.add(new TextBean(4, "教育"));
        tabs.add(new TextBean(5, "电商"));
        tabs.add(new TextBean(7, "网站"));
    }

    private void bindViews(View view) {
        tabLayout = view.findViewById(R.id.m_slide_tab);
        viewPager = view.findViewById(R.id.viewpager);
        searchEdit = view.findViewById(R.id.search_et);
        contentLayout = view.findViewById(R.id.content_ll);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creater, null);
        bindViews(view);
        RxBus.get().register(this);
        // setupViews must run after bindViews, because it uses viewPager, tabLayout and searchEdit
        // straight away.
        setupViews(view);
        return view;
    }
}
