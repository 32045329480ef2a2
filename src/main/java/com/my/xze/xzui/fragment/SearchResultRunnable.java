/*
 * Replaces the fragment's search results with every presentation entry followed by every document
 * entry, creates a new searchAdapter on the adapter_image2 layout, sets it on the search grid and
 * filters it by the text captured when the search started.
 */
package com.my.xze.xzui.fragment;

import com.my.xze.R;
import com.my.xze.network.requests.bean.OfficeBean;
import com.my.xze.xzui.adapter.OfficeAdapter;

class SearchResultRunnable implements Runnable {
    final SearchCallback callback;
    final OfficeBean bean ;

    SearchResultRunnable(SearchCallback callback, OfficeBean bean) {
        this.callback = callback;
        this.bean = bean;
    }

    @Override
    public void run() {
        callback.fragment.searchItems.clear();
        callback.fragment.searchItems.addAll(bean.getPpts());
        callback.fragment.searchItems.addAll(bean.getWords());
        callback.fragment.searchAdapter = new OfficeAdapter(callback.fragment.getActivity(), R.layout.adapter_image2);
        callback.fragment.searchAdapter.setItems(callback.fragment.searchItems);
        callback.fragment.searchSortGrid.setAdapter(callback.fragment.searchAdapter);
        callback.fragment.searchAdapter.filter(callback.searchText);
    }
}
