/*
 * Screen with two tabs, text-to-image and image-to-image, shown as fragments in a ViewPager with a
 * MagicIndicator tab strip bound to it. initView reads an optional data item and a starting tab
 * from the launching intent, builds the indicator, fills the pager and opens the requested tab.
 * index follows the visible tab through a page listener. It is passed on to the history screen,
 * which opens only after a login check.
 */
package com.my.xze.xzui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.callback.ContextProvider;
import com.my.xze.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.AiDrawInfo2;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.adapter.PagerAdapter;
import com.my.xze.xzui.fragment.AiDrawImageToImageFragment;
import com.my.xze.xzui.fragment.TextToImageFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class AIDrawActivity extends BaseActivity implements ContextProvider {
    // 标题数组
    private static final String[] TITLES = {"文生图", "图生图"};
    /**
     * Order must match fragmentList in initView, because tapping title i selects pager page i.
     */
    private List<String> titleList = Arrays.asList(TITLES);
    private MagicIndicator magicIndicator;
    private View historyView;
    private ViewPager viewPager;
    private TextToImageFragment drawFragment;
    PagerAdapter pagerAdapter;
    ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * Current tab, 0 by default. It is seeded from the key_index extra and updated by
     * onPageSelected.
     */
    private int index;
    private ConstraintLayout rootLayout;

    private void initIndicator() {
        magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            public int getCount() {
                return titleList == null ? 0 : titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titleList.get(position));
                clipPagerTitleView.setTextSize(Utils.dip2px(context, 20));
                clipPagerTitleView.setPadding(Utils.dip2px(context, 30), 0, Utils.dip2px(context, 30), 0);
                clipPagerTitleView.setTextColor(getColor(R.color.title_color));
                clipPagerTitleView.setClipColor(Color.WHITE);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap only moves the pager; ViewPagerHelper.bind then moves the
                        // indicator to match.
                        viewPager.setCurrentItem(position);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float navigatorHeight = context.getResources().getDimension(R.dimen.common_navigator_height);
                float borderWidth = Utils.dip2px(context, 1);
                // The pill fills the navigator height minus a one-dip border at the top and
                // bottom. For example, a 40px navigator where 1dp is 3px gives a 34px line, a 17px
                // corner radius and a 3px offset, so the ends are fully round.
                float lineHeight = navigatorHeight - 2 * borderWidth;
                indicator.setLineHeight(lineHeight);
                indicator.setRoundRadius(lineHeight / 2);
                indicator.setYOffset(borderWidth);
                indicator.setColors(getColor(R.color.theme_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void onHistoryClick(View v) {
        handleHistoryClick(v);
    }

    private void bindViews(View root) {
        rootLayout = root.findViewById(R.id.root_cl);
        magicIndicator = root.findViewById(R.id.magic_indicator);
        viewPager = root.findViewById(R.id.view_pager);
        historyView = root.findViewById(R.id.tv_history);
        historyView.setOnClickListener(view -> onHistoryClick(view));
    }

    private void handleHistoryClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.tv_history) {
            if (!UserSession.getInstance().isLogin()) {
                Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int pos) {
                        // pos 1 is the tip's second button, the login choice; any other choice
                        // does nothing here.
                        if (pos == 1) Utils.goLogin(AIDrawActivity.this);
                    }
                });
                // Returning here keeps a user who is not logged in from reaching the history
                // screen.
                return;
            }

            intent.setClass(this, HistoryRecordsAIDrawActivity.class);
            // index is the tab shown now: onPageSelected updates it on every swipe or tap.
            intent.putExtra("key_index", index);
            startActivity(intent);
        }
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
         // rootLayout is treated as the title bar, with dark status-bar and navigation icons and
         // the window resizing for the keyboard.
         ImmersionBar.with(this).titleBar(rootLayout)
                .statusBarDarkFont(true).navigationBarDarkIcon(true)
                .keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();
        // Both extras are optional: dataInfo may be null, and the tab defaults to 0, the
        // text-to-image page.
        AiDrawInfo2.DataInfo dataInfo = getIntent().getParcelableExtra("key");
        index = getIntent().getIntExtra("key_index", 0);

        initIndicator();
        fragmentList.add(TextToImageFragment.newInstance(dataInfo));
        fragmentList.add(new AiDrawImageToImageFragment());
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, 2, so both fragments stay alive while switching tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Called after the adapter is set so the requested page exists; for example, key_index 1
        // opens on the image-to-image page.
        viewPager.setCurrentItem(index);

    }

    @Override

    protected int getLayoutId() {
        return R.layout.activity_ai_draw;
    }

    @Override
    public Context getContext() {
        // ContextProvider hands out the activity itself.
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        drawFragment = null;

    }
}
