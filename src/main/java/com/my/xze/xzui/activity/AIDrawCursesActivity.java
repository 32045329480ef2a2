/*
 * Picker that fetches categories of selectable text items, shows the categories on the left and
 * every category's groups flattened on the right, and returns the chosen items' text to the
 * caller. Tapping a category asks the right list to scroll to its type. When right-hand scrolling
 * stops, the top group's name becomes the title and the left list highlights its type. Picking an
 * item, or a random pick, relabels the save button. After that, saving returns the comma-joined
 * selection with result code SELECT_CODE.
 */
package com.my.xze.xzui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.baseutils.widget.GradientView;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.request.RequestHelper;
import com.my.xze.R;
import com.my.xze.network.requests.bean.AiCursesBean;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.adapter.rv.CursesLeftAdapter;
import com.my.xze.xzui.adapter.rv.CursesRightAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import com.my.xze.utils.LogUtils;

public class AIDrawCursesActivity extends BaseActivity {
    /**
     * Result code passed to setResult. At 1 it equals Activity.RESULT_FIRST_USER, so callers must
     * test for SELECT_CODE rather than RESULT_OK.
     */
    public static final int SELECT_CODE = 1;
    private RecyclerView leftRecyclerView, rightRecyclerView;
    private CursesLeftAdapter leftAdapter;
    private CursesRightAdapter rightAdapter;
    private TextView titleView;
    private View backView;
    private LinearLayout rootLayout;
    private GradientView saveView;
    /**
     * Groups of all categories in category order; its positions are the right adapter's positions.
     */
    private List<AiCursesBean.ListDTOX> rightItems = new ArrayList<>();

    // 选择项点击处理
    private void onItemSelected(AiCursesBean.ListDTOX.ListDTO item) {
        // Mirrors the pick in the left adapter and switches the save button from random mode to
        // confirm mode.
        leftAdapter.setSelectedItem(item);
        saveView.setText("确定");
    }

    private void onSaveClick(View v) {
        onViewClick(v);
    }

    private void onBackClick(View v) {
        onViewClick(v);
    }

    // 收集选中项内容
    private String collectSelectedContent() {
        // Scans every group in adapter order and joins the content of selected items with commas.
        // For example, selected "a" then "b" gives "a,b", and no selection gives an empty string.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < rightAdapter.getItemCount(); i++) {
            List<AiCursesBean.ListDTOX.ListDTO> items = rightAdapter.getItem(i).getList();
            for (int j = 0; j < items.size(); j++) {
                AiCursesBean.ListDTOX.ListDTO item = items.get(j);
                if (item.selected) {
                    if (result.length() > 0) result.append(",");
                    result.append(item.getContent());
                }
            }
        }
        return result.toString();
    }

    // 视图点击事件处理
    private void onViewClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.m_back_iv) {
            finish();
        } else if (viewId == R.id.save_tv) {
            // The mode is read from the button label. While it equals the literal here, a tap runs
            // randomSelect, which then sets the confirm label; any other label returns the
            // selection and closes.
            if (!"随机".equals(saveView.getText())) {
                // 确认选择
                Intent intent = new Intent();
                intent.putExtra("TEXT", collectSelectedContent());
                setResult(SELECT_CODE, intent);
                finish();
            } else {
                // 随机选择
                randomSelect();
            }
        }
    }

    // 加载分类列表数据
    private void loadLeftList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", "zhangsan");
        RequestHelper.request(this, "1018",
                GsonUtils.beanToJson(params), 0, new ConfigResultCallback() {
                    @Override
                    public void onSuccess(String res) {
                        // An empty response is handled like a failure: a message is shown and the
                        // screen closes.
                        if (!StringUtil.isEmpty(res)) {
                            List<AiCursesBean> list = GsonUtils.jsonToList(res, AiCursesBean.class);
                            leftAdapter.setData(list);
                            // A category tap highlights that row and asks the right adapter to
                            // scroll to the category's type id.
                            leftAdapter.setOnItemClickListener((view, v, position) -> {
                                leftAdapter.selectPosition(position);
                                AiCursesBean category = leftAdapter.getItem(position);
                                rightAdapter.scrollToType(category.getTypeId());
                            });
                            // Layout managers and adapters are attached only once data arrives, so
                            // both lists stay blank until then.
                            leftRecyclerView.setLayoutManager(new LinearLayoutManager(AIDrawCursesActivity.this));
                            leftRecyclerView.setAdapter(leftAdapter);
                            // Appending each category's groups in turn makes right-hand positions
                            // follow the left list's category order.
                            for (int i = 0; i < list.size(); i++) {
                                rightItems.addAll(list.get(i).getList());
                            }
                            rightAdapter.setData(rightItems);
                            rightRecyclerView.setLayoutManager(new LinearLayoutManager(AIDrawCursesActivity.this));
                            rightRecyclerView.setAdapter(rightAdapter);
                        } else {
                            showMessage("数据异常");
                            finish();
                        }
                    }

                    @Override
                    public void onFailed(String res) {
                        showMessage("数据异常");
                        finish();
                    }
                });
    }

    // 随机选择逻辑
    private int randomSelect() {
        Random random = new Random();
        // 5 + nextInt(5) yields 5 to 9 draws.
        int selectCount = 5 + random.nextInt(5);
        LogUtils.debug("随机选择的数目: " + selectCount);
        for (int i = 0; i < selectCount; i++) {
            // 12 + nextInt(330) yields ids 12 to 341. The same id can be drawn twice, so fewer
            // distinct items may end up selected.
            int randomId = 12 + random.nextInt(330);
            LogUtils.debug("随机数" + (i + 1) + ": " + randomId);
            rightAdapter.selectById(randomId);
        }
        // Switches the button to confirm mode so the next tap returns the picks.
        saveView.setText("确定");
        // Counts draws, not distinct items selected.
        return selectCount;
    }

    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.m_root_ll);
        leftRecyclerView = root.findViewById(R.id.left_rv);
        rightRecyclerView = root.findViewById(R.id.right_rv);
        titleView = root.findViewById(R.id.rv_title_tv);
        saveView = root.findViewById(R.id.save_tv);
        backView = root.findViewById(R.id.m_back_iv);
        // Both clicks funnel into onViewClick, which dispatches by view id.
        backView.setOnClickListener(v -> onBackClick(v));
        saveView.setOnClickListener(v -> onSaveClick(v));
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        setTitleText("描述生成器");
        // Adapters must exist before loadLeftList runs, because its callback fills and attaches
        // them.
        leftAdapter = new CursesLeftAdapter(this);
        rightAdapter = new CursesRightAdapter(this);

        rightAdapter.setOnItemSelectedListener(
                item -> onItemSelected(item)
        );
        rightRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // firstPosition is the position of the first child on screen, used as the index
                // of the group shown at the top.
                int firstPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                // The group name replaces the title only when it is non-empty. The left highlight
                // follows the type id of the group's first item and is skipped for an empty or
                // null list.
                AiCursesBean.ListDTOX group = rightAdapter.getItem(firstPosition);
                if (!StringUtil.isEmpty(group.getSencondName())) {
                    titleView.setText(group.getSencondName());
                }
                List<AiCursesBean.ListDTOX.ListDTO> list = group.getList();
                if (list != null && !list.isEmpty()) {
                    int typeId = list.get(0).getTypeId();
                    leftAdapter.selectType(typeId);
                }
            }
        });
        // The fetch starts last, after the adapters and listeners are in place.
        loadLeftList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_curses;
    }
}
