/*
 * Filters tools as the user types. Every text change reruns search on the trimmed input, which
 * refills the results list that the adapter shows. Tapping a row opens ChatActivity with the
 * tool's title and the tool itself as extras.
 */
package com.my.xze.xzui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.xze.R;
import com.my.xze.network.requests.bean.ToolsBean;
import com.my.xze.payment.ToolsManager;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.activity.creater.ChatActivity;
import com.my.xze.xzui.adapter.rv.RecyclerSortAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索创作工具：按名称查找，点开进入该工具的聊天
 */
public class AggregateSearchActivity extends BaseActivity {
    private EditText searchEdit;
    private View emptyLayout;
    private RecyclerSortAdapter adapter;
    /**
     * The adapter holds this same list, so search changes it in place and then only has to notify.
     */
    private final List<ToolsBean> results = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aggregate_search;
    }

    @Override
    protected void initView() {
        setTitleText("搜索");
        searchEdit = findViewById(R.id.search_et);
        emptyLayout = findViewById(R.id.empty_ll);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new RecyclerSortAdapter(this);
        adapter.setItems(results);
        adapter.setOnItemClickListener((parent, itemView, position) -> {
            // The tool bean is passed whole as the TEXT extra, next to its title.
            ToolsBean bean = adapter.getItem(position);
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("TITLE", bean.title);
            intent.putExtra("TEXT", bean);
            startActivity(intent);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes input of only spaces count as an empty search.
                search(s.toString().trim());
            }
        });
    }

    private void search(String key) {
        results.clear();
        // An empty key leaves the list empty instead of showing every tool.
        if (!key.isEmpty()) {
            for (ToolsBean bean : ToolsManager.getInstance().getTools()) {
                // A case-sensitive substring match on the title: the key "ab" matches "xabc" but
                // not "AB".
                if (bean.title.contains(key)) results.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
        // The empty view appears only when a non-empty key matched nothing; blank input hides it.
        emptyLayout.setVisibility(!key.isEmpty() && results.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
