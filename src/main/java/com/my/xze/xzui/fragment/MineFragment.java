/*
 * Builds the "Mine" tab as a list of seven text rows. The first row shows the logged-in phone
 * number or a sign-in label. refreshRows rebuilds the rows from UserSession when the view is
 * created and again on each RxBus "refresh" event of type "userinfo". OnItemClick maps a row
 * position to its action and sends users who are not logged in to PreLoginActivity from the first
 * row and the points row. The scan row starts a ZXing scan, and the result comes back through
 * onActivityResult as a toast.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.R;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.mine.PointUseHistoryActivity;
import com.my.xze.xzui.activity.mine.PreLoginActivity;
import com.my.xze.xzui.activity.mine.PublicityActivity;
import com.my.xze.xzui.activity.mine.ScanActivity;
import com.my.xze.xzui.activity.mine.SetActivity;

/**
 * "我的" 页：登录、会员中心、我的积分、加油包、扫一扫、算法备案公示、设置
 */
public class MineFragment extends BaseFragment {
    /**
     * Backs m_type_lv. refreshRows refills it, so row positions 0 to 6 match the cases in
     * OnItemClick.
     */
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from XML are not applied.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        adapter = new ArrayAdapter<>(requireContext(), R.layout.item_mine, R.id.m_name_tv);
        ((ListView) view.findViewById(R.id.m_type_lv)).setAdapter(adapter);
        refreshRows();
        RxBus.get().register(this);
        return view;
    }

    private void refreshRows() {
        // Clearing first keeps exactly seven rows after each refresh. ArrayAdapter notifies the
        // list on each change.
        adapter.clear();
        // Row 0 shows the phone number when logged in and the sign-in label otherwise.
        adapter.add(UserSession.getInstance().isLogin() ? UserSession.getInstance().phone : "登录 / 注册");
        adapter.add("会员中心");
        adapter.add("我的积分");
        adapter.add("加油包");
        adapter.add("扫一扫");
        adapter.add("算法备案公示");
        adapter.add("设置");
    }

    public void OnItemClick(int position) {
        switch (position) {
            case 0:
                // When the user is logged in, row 0 does nothing.
                if (!UserSession.getInstance().isLogin()) {
                    PreLoginActivity.start(getActivity());
                }
                break;
            case 1:
                Utils.goVipCenter(getActivity(), 0);
                break;
            case 2:
                // The points history needs a login. The break leaves the switch without opening
                // it.
                if (!UserSession.getInstance().isLogin()) {
                    PreLoginActivity.start(getActivity());
                    break;
                }
                startActivity(new Intent(getActivity(), PointUseHistoryActivity.class));
                break;
            case 3:
                Utils.goFullOilBag(getActivity());
                break;
            case 4:
                // forSupportFragment routes the scan result to this fragment's onActivityResult.
                // The beep is off and the orientation is locked.
                IntentIntegrator.forSupportFragment(this).setCaptureActivity(ScanActivity.class)
                        .setBeepEnabled(false).setOrientationLocked(true).initiateScan();
                break;
            case 5:
                startActivity(new Intent(getActivity(), PublicityActivity.class));
                break;
            case 6:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // Only a scan that returns contents is handled here. Cancelled scans and other requests
        // fall through to the superclass.
        if (result != null && result.getContents() != null) {
            showToast("扫描结果：" + result.getContents());
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // Refresh events of any other type are ignored.
        if ("userinfo".equals(event.type)) {
            refreshRows();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView, so the bus stops calling onRefresh once
        // the fragment is destroyed.
        RxBus.get().unregister(this);
    }
}
