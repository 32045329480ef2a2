/*
 * Shows the user's points screen: a summary of total, fuel and service points fetched from the
 * rights endpoint, plus a two-page pager of earned and spent point records under a tab indicator.
 * initView sets up a transparent title bar, then updateViews sets the visibility of the
 * fuel-package entry and the help button, starts the summary request and builds the tabs, and
 * setListeners wires the clicks. The summary request shows a loading indicator that both callback
 * paths dismiss. The help dialog is built on the first click and cached in a field for later
 * clicks.
 */
package com.my.xze.xzui.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.my.xze.payment.RemoteConfig;
import com.my.xze.payment.VipManager;
import com.my.xze.api.request.ApiRequests;
import com.my.xze.api.request.ApiPathType;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.R;
import com.my.xze.databinding.ActivityPointUseHistoryBinding;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.Numberdetail;
import com.my.xze.network.requests.bean.UserRightsDataRsp;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.Utils;
import com.my.xze.utils.widget.MyCommonNavigator;
import com.my.xze.xzui.BaseVBActivity;
import com.my.xze.xzui.adapter.PagerAdapter;
import com.my.xze.xzui.adapter.NavigatorTitleAdapter;
import com.my.xze.xzui.adapter.TabTitleAdapter;
import com.my.xze.ui.dialog.CommonDialog;
import com.my.xze.xzui.fragment.UseHistoryFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class PointUseHistoryActivity extends BaseVBActivity<ActivityPointUseHistoryBinding> {
    /**
     * Filled in setupTabs in the same order as the fragments list, so the first title labels the
     * "add" page and the second the "expend" page.
     */
    private String[] tabTitles = null;
    private PagerAdapter pagerAdapter;
    /**
     * Holds the pager pages; setupTabs appends to this list rather than replacing it.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initView() {
        //设置状态栏
        initStatusBar(getBinding().titleBar.titleLayout);
        // An alpha of 00 makes the title bar fully transparent after the status bar padding has
        // been applied.
        getBinding().titleBar.titleLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        setTitleText("我的积分");

        updateViews();
        setListeners();
    }

    /**
     * Each visibility is worked out from the current state: the fuel-package entry follows the VIP
     * switch, and the help button follows login state and the stored point-version flag.
     */
    private void updateViews() {
        // Vip相关
        if (!VipManager.getInstance().isVipEnabled()) {
            getBinding().layoutFuelPackage.setVisibility(View.GONE);
        } else {
            getBinding().layoutFuelPackage.setVisibility(View.VISIBLE);
        }

        // 新积分版本用户相关变更
        boolean isNew = (Boolean) SPUtils.get("isNewPointVersionUser", Boolean.FALSE);
        // The help button is shown to logged-out users and to users not flagged as new-version;
        // only a logged-in new-version user has it hidden.
        if (!UserSession.getInstance().isLoggedIn() || !isNew) {
            getBinding().btnHelp.setVisibility(View.VISIBLE);
        } else {
            getBinding().btnHelp.setVisibility(View.GONE);
        }

        // 权益总览
        loadRightsSummary();

        // 积分记录
        setupTabs();
    }

    private void setupTabs() {
        tabTitles = new String[]{"获得", "消耗"};
        fragments.add(UseHistoryFragment.newInstance("add"));
        fragments.add(UseHistoryFragment.newInstance("expend"));

        // With this behaviour only the visible fragment is moved to the resumed state, so work a
        // page does in onResume runs only while its tab is selected.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pagerAdapter.setFragments(fragments);
        getBinding().viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (2) keeps both fragments alive while swiping instead of
        // recreating them.
        getBinding().viewPager.setOffscreenPageLimit(fragments.size());
        getBinding().viewPager.setCurrentItem(0);

        MyCommonNavigator commonNavigator = new MyCommonNavigator(this);
        commonNavigator.setSkimOver(true);
        NavigatorTitleAdapter navigatorTitleAdapter = new TabTitleAdapter();
        navigatorTitleAdapter.setViewPager(getBinding().viewPager);
        navigatorTitleAdapter.setTitles(tabTitles);
        commonNavigator.setAdapter(navigatorTitleAdapter);
        // 将两者进行绑定
        getBinding().magicIndicator.setNavigator(commonNavigator);
        // The indicator gets its navigator first, then ViewPagerHelper forwards the pager's scroll
        // and selection events so the indicator follows swipes; tab clicks reach the pager through
        // the title adapter, which was given the pager above.
        ViewPagerHelper.bind(getBinding().magicIndicator, getBinding().viewPager);
    }

    private void setListeners() {
        getBinding().layoutFuelPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PointUseHistoryActivity.this, FuelPackageActivity.class));
            }
        });
        getBinding().btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelpDialog();
            }
        });
    }

    /**
     * 帮助弹窗
     */
    CommonDialog.Builder<CommonDialog.Builder<?>> helpDialog;

    private void showHelpDialog() {
        // Reusing the cached builder means the listeners and the underlined text are set up only
        // once.
        if (helpDialog != null) {
            helpDialog.show();
            return;
        }
        helpDialog = new CommonDialog.Builder<>(this)
                .setContentView(R.layout.dialog_vip_grow_up)
                .setGravity(Gravity.CENTER)
                .setBackgroundColor(Color.WHITE)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.tv_ok, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setOnClickListener(R.id.tv_detail, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        EquityExplanationActivity.start(PointUseHistoryActivity.this);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setOnClickListener(R.id.tv_help, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {

                        // Remote config chooses between the in-app customer service route and the
                        // feedback screen; feedback needs a login, so a guest is sent to login
                        // instead. The dialog is dismissed in every branch.
                        if (RemoteConfig.getInstance().isServiceEnabled()) {
                            Utils.goService(0, PointUseHistoryActivity.this);
                        } else {
                            if (UserSession.getInstance().isLoggedIn()) {
                                PointUseHistoryActivity.this.startActivity(new Intent(PointUseHistoryActivity.this, FeedBackNewActivity.class));
                            } else {
                                Utils.goLogin(PointUseHistoryActivity.this);
                            }
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

        TextView tv = (TextView) helpDialog.findViewById(R.id.tv_help);
        SpannableString spannableString = new SpannableString("如您有疑问请联系客服处理");
        UnderlineSpan underlineSpan = new UnderlineSpan();
        //创建下划线，这里由于只有部分字符需要设置下划线，所以就不能用textView.getPaint.setUnderlineText(true)了
        spannableString.setSpan(underlineSpan, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        helpDialog.show();
    }

    /**
     * 权益总览
     */
    private void loadRightsSummary() {
        // The request sends an empty parameter map; the loading indicator shown here is dismissed
        // by both onSuccess and onFailed.
        showLoading("加载中...");
        HashMap<String, Object> hashMap = new HashMap<>();
        ApiRequests.requestWithChecks(this, ApiPathType.RIGHTS.getPath(), "10006", hashMap, new ConfigResultCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                UserRightsDataRsp userRightsData = GsonUtils.jsonToBean(response, UserRightsDataRsp.class);
                // If any level of the parsed response is missing, the summary views are left as
                // the layout shows them.
                if ((null != userRightsData) && (null != userRightsData.getData()) && (null != userRightsData.getData().getNumberdetail())) {
                    List<Numberdetail> listNum = userRightsData.getData().getNumberdetail();
                    double totalPoints = 0.0;
                    double fuelPoints = 0.0;
                    double servicePoints = 0.0;

                    // Only entries whose sell group is 3 are counted; a null sell group becomes -1
                    // and is skipped, and null numeric fields count as 0. Example: qualifying
                    // entries with (remainingfree, quantity, oil) of (5, 10, 2) and (null, 3,
                    // null) give total 20, fuel 13 and service 2.
                    for (Numberdetail item : listNum) {
                        if (null != item) {
                            int sellGroupType = null != item.getSellgroup() ? item.getSellgroup() : -1;
                            if (sellGroupType == 3) {
                                double remainingfree = null != item.getRemainingfree() ? item.getRemainingfree().doubleValue() : 0.0;
                                double number = null != item.getRemainingquantity() ? item.getRemainingquantity() : 0.0;
                                double oil = null != item.getOil() ? item.getOil() : 0.0;

                                totalPoints = totalPoints + remainingfree + number + oil;
                                fuelPoints = fuelPoints + number;
                                servicePoints = servicePoints + oil;
                            }
                        }
                    }

                    // Concatenating a double prints its Java string form, so a total of 20 shows
                    // as "20.0" and fractional sums show all their digits.
                    getBinding().tvTotalPoints.setText(totalPoints + "");
                    getBinding().tvFuelPoints.setText(fuelPoints + "积分");
                    getBinding().tvServicePoints.setText(servicePoints + "积分");
                }
            }

            @Override
            public void onFailed(String error) {
                // On failure the error text is shown as a toast and the summary views are left
                // unchanged.
                dismissLoading();
                showToast(error);
            }
        });
    }
}
