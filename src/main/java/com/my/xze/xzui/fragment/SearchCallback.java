/*
 * Receives the full template list for a search and passes it, with the search text captured when
 * the request was made, to a SearchResultRunnable given to the fragment's runOnMainThread.
 */
package com.my.xze.xzui.fragment;

import com.my.xze.http.callback.ResponseCallback;
import com.my.xze.network.requests.bean.OfficeBean;

class SearchCallback implements ResponseCallback<OfficeBean> {
    final String searchText;
    final MaterialFragment2 fragment;

    SearchCallback(MaterialFragment2 fragment, String searchText) {
        this.fragment = fragment;
        this.searchText = searchText;
    }

    @Override
    public void onSuccess(OfficeBean officeBean) {
        fragment.runOnMainThread(new SearchResultRunnable(this, officeBean));
    }
}
