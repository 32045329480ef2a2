/*
 * Shows each essay scoring criterion with its name, its score text and a progress bar whose
 * maximum is 30.
 */
package com.my.xze.xzui.adapter.rv;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.my.xze.R;
import com.my.xze.network.requests.bean.ScoreBean;

/**
 * 作文评分的各项标准：名称、分值（进度条按 30 分满格）
 */
public class ScoreAdapter extends BaseRecyclerAdapter<ScoreBean> {

    public ScoreAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_score;
    }

    @Override
    protected void onBind(ViewHolder holder, ScoreBean item, int position) {
        ((TextView) holder.findView(R.id.name_tv)).setText(item.getName());
        ((TextView) holder.findView(R.id.score_tv)).setText(item.getScore());
        ProgressBar progressBar = holder.findView(R.id.progress_bar);
        progressBar.setMax(30);
        try {
            // The score string is parsed as a float and truncated, so "24.5" gives 24. Any value
            // of 30 or above fills the bar.
            progressBar.setProgress((int) Float.parseFloat(item.getScore()));
        } catch (NumberFormatException e) {
            // A score that does not parse as a number shows an empty bar, so the bind still
            // completes.
            progressBar.setProgress(0);
        }
    }
}
