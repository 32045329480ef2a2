/*
 * Builds a tabbed pager of template categories and a search field that swaps the pager area for a
 * grid of matching templates. loadCategories requests the category list, merges presentation and
 * document categories into parallel name and item lists, reorders them, and creates one
 * MaterialTemplateFragment per category id for the pager and the tab strip. Each text change calls
 * filterSearch: while the text is non-empty the search grid replaces contentLayout, and a call
 * made while searchAdapter is null fetches all templates through SearchCallback, whose
 * SearchResultRunnable fills searchItems and creates searchAdapter; once it exists, calls only
 * filter it. Clearing the text brings the pager back.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.OnItemClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.my.xze.http.callback.ResponseCallback;
import com.my.xze.R;
import com.my.xze.network.requests.bean.OfficeDTO;
import com.my.xze.network.requests.bean.OfficeTypeBean;
import com.my.xze.payment.OfficeApi;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.home.MaterialTemplateInfoActivity;
import com.my.xze.xzui.adapter.OfficeAdapter;
import com.my.xze.xzui.adapter.PagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MaterialFragment2 extends BaseFragment {
    private LinearLayout rootLayout;
    private EditText searchEdit;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout contentLayout;
    GridView searchSortGrid;

    /**
     * categoryNames and categoryItems are kept index-aligned, and fragments is built from them, so
     * tab i, page i and item i describe the same category.
     */
    private List<String> categoryNames = new ArrayList<>();
    private List<OfficeDTO> categoryItems = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * SearchResultRunnable fills this list and hands it to searchAdapter; searchAdapter stays null
     * until the first search response arrives.
     */
    List<OfficeDTO> searchItems = new ArrayList<>();
    OfficeAdapter searchAdapter;


    private void initViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        tabLayout = root.findViewById(R.id.m_slide_tab);
        viewPager = root.findViewById(R.id.viewpager);
        searchEdit = root.findViewById(R.id.search_et);
        searchSortGrid = root.findViewById(R.id.search_sort_gv);
        contentLayout = root.findViewById(R.id.content_ll);
    }

    private void loadCategories() {
        Utils.setStatusBar(requireContext(), rootLayout);
        OfficeApi.getInstance().loadOfficeType(new ResponseCallback<OfficeTypeBean>() {
            @Override
            public void onSuccess(OfficeTypeBean officeTypeBean) {
                if (officeTypeBean != null) {
                    // A view created again loads the categories again, so the lists start empty.
                    categoryItems.clear();
                    categoryNames.clear();
                    fragments.clear();
                    if (officeTypeBean.getPpts() != null) {
                        for (OfficeDTO dto : officeTypeBean.getPpts()) {
                            categoryItems.add(dto);
                            categoryNames.add(dto.getCatename());
                        }
                    }
                    if (officeTypeBean.getWords() != null) {
                        for (OfficeDTO dto : officeTypeBean.getWords()) {
                            categoryItems.add(dto);
                            categoryNames.add(dto.getCatename());
                        }
                    }
                    // Reorder tabs so the two kinds alternate; fewer than eight keep their order
                    if (categoryItems.size() >= 8) {
                        // Each swap is made on both lists to keep them aligned. With four of each
                        // kind, p0 p1 p2 p3 w0 w1 w2 w3 becomes p0 w1 p2 w3 w0 p1 w2 p3.
                        Collections.swap(categoryItems, 1, 5);
                        Collections.swap(categoryNames, 1, 5);
                        Collections.swap(categoryItems, 3, 7);
                        Collections.swap(categoryNames, 3, 7);
                    }

                    for (int i = 0 ; i < categoryNames.size(); i++) {
                        // Each page is keyed by the category id at the same index, after the
                        // reordering above.
                        fragments.add(MaterialTemplateFragment.newInstance(categoryItems.get(i).getCateid()));
                    }
                    PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());
                    pagerAdapter.setFragments(fragments);
                    viewPager.setAdapter(pagerAdapter);
                    // Four pages on each side of the current one are kept alive rather than being
                    // recreated on swipe.
                    viewPager.setOffscreenPageLimit(4);
                    viewPager.setCurrentItem(0);
                    // Titles come from the list the fragments were built from, so the tab count
                    // equals the page count.
                    tabLayout.setViewPager(viewPager, categoryNames.toArray(new String[categoryNames.size()]));

                }

            }
        });

        // The filter and the watcher are attached right after the request starts, not in its
        // callback, so typing works before the categories arrive.
        searchEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Any character in the inserted text that is not a letter, digit, underscore or
                // hyphen drops the whole insertion: returning "" replaces it with nothing, while
                // null keeps the input as typed. Pasting "ab c" is rejected entirely because of
                // the space.
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))  // 是否是字母或数字
                            && !Character.toString(source.charAt(i)).equals("_")
                            && !Character.toString(source.charAt(i)).equals("-")
                        ) {
                        return "";
                    }
                }
                return null;
            }
        }});

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterSearch();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void filterSearch() {
        String searchText = searchEdit.getText().toString();
        if (!StringUtil.isEmpty(searchText)) {
            // searchItems starts as an empty list, so searchAdapter decides the branch: when it is
            // null the load is started, and the response filters with the text captured here.
            if (searchItems == null || searchAdapter == null) {
                OfficeApi.getInstance().loadOffice(new SearchCallback(this, searchText));
            } else {
                searchAdapter.filter(searchText);
            }
            searchSortGrid.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else  {
            searchSortGrid.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }

    }

    @OnItemClick(R.id.search_sort_gv)
    public void OnItemClick(int position) {
        // Clicks arrive only once SearchResultRunnable has set the grid's adapter, so
        // searchAdapter is non-null here.
        OfficeDTO dto = searchAdapter.getItems().get(position);
        Intent intent = new Intent(requireActivity(), MaterialTemplateInfoActivity.class);
        intent.putExtra("TITLE", dto);
        startActivity(intent);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_material_templater, null);
        initViews(mainView);
        RxBus.get().register(this);
        // initViews must run first, since loadCategories uses rootLayout, searchEdit and the pager
        // views.
        loadCategories();
        return mainView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
