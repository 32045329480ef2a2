/*
 * Shows a static screen titled as the algorithm filing disclosure, with a back icon that closes
 * it. initView binds the views from the window's decor view, applies the status bar styling to the
 * root layout, then sets the title.
 */
package com.my.xze.xzui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.xze.R;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;

public class PublicityActivity extends BaseActivity {

    private LinearLayout rootLl;
    private TextView titleTv;
    private View backIv;

    /**
     * 绑定各种view
     */
    private void bindViews(View rootView) {
        rootLl = rootView.findViewById(R.id.m_root_ll);
        titleTv = rootView.findViewById(R.id.m_title_tv);

        backIv = rootView.findViewById(R.id.m_back_iv);
        backIv.setOnClickListener(this::onBackIconClick);
    }

    private void onBackIconClick(View view) {
        handleBackClick(view);
    }

    /**
     * The id check means only the back icon's view finishes the activity.
     */
    private void handleBackClick(View view) {
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publicity;
    }

    @Override
    protected void initView() {
        // The status bar call needs rootLl, so the views must be bound before it runs.
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLl);

        titleTv.setText("算法备案公示");
    }
}
