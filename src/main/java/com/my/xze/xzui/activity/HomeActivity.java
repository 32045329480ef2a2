/*
 * Builds five tabs in fixed order. addTab pairs each title with a fragment and creates an
 * equal-width text button in the bottom bar. selectTab reads the extras both at creation and on
 * onNewIntent, then calls showTab. showTab adds the chosen fragment the first time, hides the
 * others in one transaction, and recolors the tab labels. currentIndex records the visible tab.
 */
package com.my.xze.xzui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.xze.R;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.fragment.AiDrawFragment;
import com.my.xze.xzui.fragment.CreaterFragment;
import com.my.xze.xzui.fragment.HomeFragment;
import com.my.xze.xzui.fragment.MineFragment;
import com.my.xze.xzui.fragment.MaterialFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the app's main tabs under one bottom bar. The "index" extra picks the tab; the
 * "showView" extra is handed to that tab as its page to show.
 */
public class HomeActivity extends BaseActivity {

    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private LinearLayout tabBar;
    /**
     * -1 means no tab is shown yet, so the first showTab never takes the early return.
     */
    private int currentIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        tabBar = findViewById(R.id.home_tab_ll);
        addTab(getString(R.string.tab_home), new HomeFragment());
        addTab(getString(R.string.home_ai_draw), new AiDrawFragment());
        addTab(getString(R.string.tab_creater), new CreaterFragment());
        addTab(getString(R.string.tab_material), new MaterialFragment2());
        addTab(getString(R.string.tab_mine), new MineFragment());
        selectTab(getIntent());
    }

    private void addTab(String title, Fragment fragment) {
        // The tab's position, used by its click listener and in its fragment tag.
        int index = titles.size();
        titles.add(title);
        FragmentManager fm = getSupportFragmentManager();
        Fragment restored = fm.findFragmentByTag("tab" + index);
        // After recreation the manager has restored the tab under "tab"+index; reusing it keeps a
        // second copy of the same tab out of the container.
        fragments.add(restored != null ? restored : fragment);
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(14);
        tab.setOnClickListener(v -> showTab(index));
        // Zero width with weight 1 gives each tab an equal share of the bar.
        tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls see the newest extras.
        setIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        int index = intent.getIntExtra("index", 0);
        // An out-of-range index falls back to the first tab: index 7 with five tabs shows tab 0.
        if (index < 0 || index >= fragments.size()) {
            index = 0;
        }
        if (intent.hasExtra("showView")) {
            Fragment fragment = fragments.get(index);
            // Arguments are set only on a fragment not yet added, so an already added tab keeps
            // its old arguments and ignores showView.
            Bundle args = fragment.isAdded() ? null : new Bundle();
            if (args != null) {
                args.putInt("showView", intent.getIntExtra("showView", 0));
                fragment.setArguments(args);
            }
        }
        showTab(index);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private void showTab(int index) {
        // Tapping the visible tab does nothing.
        if (index == currentIndex) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Every fragment is visited: the chosen one is shown or added, every other added one is
        // hidden, and each label is recolored.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    // Added under the same tag that addTab looks up after recreation.
                    transaction.add(R.id.home_content_fl, fragment, "tab" + i);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
            ((TextView) tabBar.getChildAt(i)).setTextColor(ContextCompat.getColor(this,
                    i == index ? R.color.colorPrimary : R.color.text_gray));
        }
        // commitNow applies the change immediately, so isAdded is already true on the next showTab
        // call.
        transaction.commitNow();
        currentIndex = index;
    }
}
