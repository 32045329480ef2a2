/*
 * Builds a centered 15sp text tab for each entry of the inherited titles array; tapping a tab
 * moves the inherited viewPager to that index.
 */
package com.my.xze.xzui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 文字标签：点击切换到对应页，选中的标签为主题色
 */
public class TabTitleAdapter extends NavigatorTitleAdapter {

    @Override
    public View getTitleView(Context context, int index) {
        TextView title = new TextView(context);
        title.setText(titles[index]);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(15);
        // In a ColorStateList the first matching state set wins. A selected tab gets the first
        // color, and any other state falls through to the empty set's second color.
        title.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.parseColor("#3F6BFF"), Color.parseColor("#888888")}));
        title.setOnClickListener(v -> viewPager.setCurrentItem(index));
        return title;
    }
}
