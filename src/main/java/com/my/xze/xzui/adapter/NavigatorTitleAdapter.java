/*
 * An abstract base holding tab titles and the ViewPager they belong to; subclasses build each
 * title view through getTitleView.
 */
package com.my.xze.xzui.adapter;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 标签导航的标题适配器：标题与对应的 ViewPager
 */
public abstract class NavigatorTitleAdapter {
    protected ViewPager viewPager;
    /**
     * An empty array by default, so getCount is 0 until setTitles.
     */
    protected String[] titles = new String[0];

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public int getCount() {
        return titles.length;
    }

    /**
     * Subclasses create the view for titles[index]; viewPager is available to them for page
     * switching.
     */
    public abstract View getTitleView(Context context, int index);
}
