/*
 * One tap sends command "1037" with the current static userId through ConfigApi.fetchConfig. On
 * success it blanks userId and token, sets the VIP end time to "" and status to "-1", saves the
 * session, posts "userinfo" on the "refresh" bus and closes.
 */
package com.my.xze.xzui.activity.mine;

import android.app.Activity;
import android.content.Intent;

import com.hwangjr.rxbus.RxBus;
import com.my.xze.R;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.http.api.ConfigApi;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.CommonSetting;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;

/**
 * 注销账号：确认后发送注销请求（1037），成功后清除本地登录状态与会员状态
 */
public class UnregisterActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UnregisterActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unregister;
    }

    @Override
    protected void initView() {
        setTitleText("注销账号");
        // The request uses userId as it is at tap time.
        findViewById(R.id.m_unregister_tv).setOnClickListener(v ->
                ConfigApi.fetchConfig(this, "1037", UserSession.userId, new ConfigResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Local state is cleared only after the server reports success; on failure
                        // the session is left as it was.
                        UserSession.userId = "";
                        UserSession.getInstance().token = "";
                        CommonSetting.instance().setVipEndTime("");
                        CommonSetting.instance().setVipStatus("-1");
                        // save comes after the field changes, so the blanked values are what get
                        // stored.
                        UserSession.getInstance().save();
                        RxBus.get().post("refresh", new RefreshEvent("userinfo"));
                        showToast("账号已注销");
                        finish();
                    }

                    @Override
                    public void onFailed(String message) {
                        showToast(message);
                    }
                }));
    }
}
