/*
 * A static page titled "权益说明" whose content comes entirely from its layout; start opens it from
 * any Activity.
 */
package com.my.xze.xzui.activity.mine;

import android.app.Activity;
import android.content.Intent;

import com.my.xze.R;
import com.my.xze.xzui.BaseActivity;

/**
 * 权益说明页
 */
public class EquityExplanationActivity extends BaseActivity {

    /**
     * A plain explicit intent with no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EquityExplanationActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equity_explanation;
    }

    @Override
    protected void initView() {
        setTitleText("权益说明");
    }
}
