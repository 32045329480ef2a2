/*
 * Shows a list of text passages decoded from JSON in the "key" extra, under the title given in
 * "key_index", with their total character count. Tapping a passage opens MovieEditActivity for a
 * result, passing the passage and its position; the returned text replaces that entry, marks it
 * edited and updates the count. Save writes all passages, each followed by a newline, to the local
 * history table. Download checks permission, login and VIP, then writes the same text to a file on
 * a background thread and reports the path on the main thread.
 */
package com.my.xze.xzui.activity.movie;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.R;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.HistoryRecords;
import com.my.xze.network.requests.bean.MovieContentBean;
import com.my.xze.payment.BackgroundExecutor;
import com.my.xze.payment.VipManager;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.SDCardHelper;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseAILoadActivity;
import com.my.xze.xzui.activity.mine.ChargeActivity;
import com.my.xze.xzui.adapter.rv.MovieInfoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影改写 详情
 */
public class MovieInfoActivity extends BaseAILoadActivity {

    private TextView sizeTv;
    List<MovieContentBean> contentList;
    private View backView;
    private View downView;
    private View saveView;
    private TextView titleTv;

    MovieInfoAdapter contentAdapter;
    String movieTitle;
    private RecyclerView contentRecyclerView;

    /**
     * Request code used to recognise MovieEditActivity's result in onActivityResult.
     */
    public static final int REQUEST_EDIT = 1000;

    private void bindViews(View rootView) {
        contentRecyclerView = rootView.findViewById(R.id.recycler_view);
        sizeTv = rootView.findViewById(R.id.size_tv);
        titleTv = rootView.findViewById(R.id.title_tv);
        backView = rootView.findViewById(R.id.m_back_iv);
        downView = rootView.findViewById(R.id.down_tv);
        saveView = rootView.findViewById(R.id.save_tv);
        backView.setOnClickListener(this::onBackClick);
        downView.setOnClickListener(this::onDownClick);
        saveView.setOnClickListener(this::onSaveClick);
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        View view = findViewById(R.id.m_root_ll);
        setTitleBar(view);
        setTitleText("详情");

        String key = getIntent().getStringExtra("key");
        // Here "key_index" carries the title string, not a position as it does for the edit
        // screen.
        movieTitle = getIntent().getStringExtra("key_index");

        contentList = GsonUtils.jsonToList(key,MovieContentBean.class);
        titleTv.setText(movieTitle);

        // A null or empty list closes the screen at once, so the later code can rely on
        // contentList having entries.
        if (contentList == null || contentList.isEmpty()) {
            LogUtils.d("mList is null");
            finish();
            return;
        }

        contentAdapter = new MovieInfoAdapter();
        contentAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                MovieContentBean bean = contentAdapter.getItem(position);
                Intent intent = new Intent(MovieInfoActivity.this,MovieEditActivity.class);
                intent.putExtra("key",bean.getContent());
                intent.putExtra("key_index",position);
                // The row position goes out as key_index and comes back unchanged, which lets the
                // result find the row again.
                startActivityForResult(intent,REQUEST_EDIT);
            }
        });
        contentAdapter.setNewData(contentList);

        contentRecyclerView.setAdapter(contentAdapter);
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        updateCharCount();
    }

    /**
     * 更新总字数显示
     */
    private void updateCharCount() {
        // Sums String lengths in UTF-16 units; for example, passages "你好" and "abc" give 5.
        int total = 0;
        for (MovieContentBean bean : contentList) {
            total += bean.getContent().length();
        }
        sizeTv.setText("当前字数:" + total);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK && data != null) {
            String newContent = data.getStringExtra("key");
            // The position sent with REQUEST_EDIT; it defaults to 0 if the extra is missing.
            int index = data.getIntExtra("key_index", 0);

            if (contentAdapter != null) {
                MovieContentBean bean = contentAdapter.getItem(index);
                bean.setContent(newContent);
                bean.setEdit(true);
                contentAdapter.notifyItemChanged(index);

                // 更新总字数
                updateCharCount();
            }
        }
    }

    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();

        } else if (id == R.id.save_tv) {
            // Each passage is followed by "\n"; for example, ["a","b"] becomes "a\nb\n".
            StringBuffer buffer = new StringBuffer();
            for (MovieContentBean bean : contentList) {
                buffer.append(bean.getContent() + "\n");
            }

            HistoryRecords record = new HistoryRecords();
            record.record = buffer.toString();
            AppDatabase.getInstance().insert(record);

            showToast("保存成功!");

        } else if (id == R.id.down_tv) {
            // Checks run in order: storage permission, then login, then VIP. The first one that
            // fails redirects the user and stops the download.
            if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                ArrayList<String> tip = new ArrayList<>();
                tip.add("存储权限用于保存下载稿件!");

                ArrayList<String> list = new ArrayList<>();
                list.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                Utils.goPermission(MovieInfoActivity.this, tip, list);
                return;
            }

            if (!UserSession.getInstance().isLogin()) {
                Utils.goLogin(MovieInfoActivity.this);
                return;
            }

            if (!VipManager.getInstance().isVip()) {
                showToast("请充值后再使用");
                startActivity(new Intent(MovieInfoActivity.this,ChargeActivity.class));
                return;
            }

            showLoading("下载中...");
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    StringBuffer buffer = new StringBuffer();
                    for (MovieContentBean bean : contentList) {
                        buffer.append(bean.getContent() + "\n");
                    }
                    // Name is the works path, then the current time in milliseconds, then the
                    // title, so repeated downloads of one title get different names.
                    String filePath = CommonConfig.getWorksPath() + System.currentTimeMillis() + movieTitle + ".txt";
                    FileUtil.saveFile(filePath, buffer.toString(), false);
                    // Loading is dismissed and the tip shown on the main thread; the path shown
                    // has the external storage root removed.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();

                            Utils.showTip(MovieInfoActivity.this, "成功下载，保存路径：" + filePath.replace(SDCardHelper.getExternalStorageDirectory(),""), "取消", "知道了", null);
                        }
                    });
                }
            });

        }
    }

    private void onBackClick(View view) {
        onClick(view);
    }

    private void onDownClick(View view) {
        onClick(view);
    }

    private void onSaveClick(View view) {
        onClick(view);
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base activity for this screen.
        return R.layout.activity_movie_info;
    }
}
