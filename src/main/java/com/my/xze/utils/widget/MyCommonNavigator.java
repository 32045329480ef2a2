/*
 * A LinearLayout tab strip for MagicIndicator. When attached, it rebuilds one title view per
 * adapter item, each an equal share of the width. The selected page is shown by setting the
 * selected state of the matching child. Scroll callbacks are ignored.
 */
package com.my.xze.utils.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.my.xze.xzui.adapter.NavigatorTitleAdapter;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * 标签导航：按适配器的标题数平分宽度排列标题，选中页的标题高亮
 */
public class MyCommonNavigator extends LinearLayout implements IPagerNavigator {
    private NavigatorTitleAdapter adapter;
    private boolean skimOver;

    public MyCommonNavigator(Context context) {
        super(context);
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setAdapter(NavigatorTitleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAttachToMagicIndicator() {
        // setAdapter must be called before attaching. The strip is cleared first, so attaching
        // again does not duplicate titles.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Width 0 with weight 1 splits the row evenly; e.g. three titles get a third each.
            addView(adapter.getTitleView(getContext(), i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        onPageSelected(0);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A position outside 0..childCount-1 leaves every title deselected.
            child.setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
