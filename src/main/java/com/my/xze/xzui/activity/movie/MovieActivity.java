/*
 * Lists movie-narration categories from command "1130" in a ListView. A tap fetches that
 * category's sample with "1131" and turns each string in "contents" into a MovieContentBean. The
 * beans go to MovieInfoActivity as JSON under "key", with the reply's title under "key_index". The
 * screen registers on RxBus in initView and unregisters in onDestroy, and a "login_complete" event
 * reloads categories while none are loaded.
 */
package com.my.xze.xzui.activity.movie;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.R;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.request.ApiRequests;
import com.my.xze.network.requests.bean.MovieContentBean;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电影改写：电影解说文案的分类（1130 GetMovieTextType），选一类取其文案（1131 GetMovieTextSample），
 * 按段落打开 MovieInfoActivity（"key" 段落列表的 JSON，"key_index" 标题）
 */
public class MovieActivity extends BaseActivity {
    /**
     * Parallel lists filled together: ListView position i maps to typeIds.get(i) and
     * typeNames.get(i).
     */
    private final List<String> typeIds = new ArrayList<>();
    private final List<String> typeNames = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_movie;
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.movie_rewrite));
        ListView typeList = findViewById(R.id.m_type_lv);
        // The click position indexes typeIds directly, relying on the adapter being built from
        // typeNames in the same order.
        typeList.setOnItemClickListener((parent, view, position, id) -> loadSample(typeIds.get(position)));
        // Registering before loadTypes lets a login that finishes during the first request still
        // reach onRefresh.
        RxBus.get().register(this);
        loadTypes();
    }

    /** 1130 取分类；未登录时它先去登录，登录完成后 onRefresh 再取 */
    private void loadTypes() {
        ListView typeList = findViewById(R.id.m_type_lv);
        // An empty path and an empty parameter map are passed; only the command code selects the
        // call.
        ApiRequests.requestWithChecks(this, "", "1130", new HashMap<>(), new ConfigResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Each entry's typeId and typeName are read with optString, so a missing key
                    // gives "".
                    JSONArray types = new JSONObject(result).getJSONArray("data");
                    for (int i = 0; i < types.length(); i++) {
                        typeIds.add(types.getJSONObject(i).optString("typeId"));
                        typeNames.add(types.getJSONObject(i).optString("typeName"));
                    }
                    // A new adapter is set over typeNames, showing everything appended so far.
                    typeList.setAdapter(new ArrayAdapter<>(MovieActivity.this, android.R.layout.simple_list_item_1, typeNames));
                } catch (Exception e) {
                    showToast("获取数据失败");
                }
            }

            @Override
            public void onFailed(String message) {
                showToast(message);
            }
        });
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // Reloads only while no category is loaded, so a later login does not append the list a
        // second time.
        if ("login_complete".equals(event.type) && typeIds.isEmpty()) {
            loadTypes();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    private void loadSample(String typeId) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("typeId", typeId);
        showLoading(getString(R.string.loading));
        ApiRequests.requestWithChecks(this, "", "1131", param, new ConfigResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Loading is dismissed before parsing, so both a parse success and a parse failure
                // leave no dialog.
                dismissLoading();
                try {
                    // For data {"title":"X","contents":["a","b"]} this yields two beans and a
                    // key_index of "X".
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    JSONArray contents = data.getJSONArray("contents");
                    List<MovieContentBean> rows = new ArrayList<>();
                    for (int i = 0; i < contents.length(); i++) {
                        MovieContentBean bean = new MovieContentBean();
                        bean.setContent(contents.getString(i));
                        rows.add(bean);
                    }
                    Intent intent = new Intent(MovieActivity.this, MovieInfoActivity.class);
                    intent.putExtra("key", GsonUtils.beanToJson(rows));
                    intent.putExtra("key_index", data.optString("title"));
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("获取数据失败");
                }
            }

            @Override
            public void onFailed(String message) {
                dismissLoading();
                showToast(message);
            }
        });
    }
}
