/*
 * Entry screen for login that offers WeChat sign-in through the Umeng share API, a link to
 * phone-number login, and the user terms and privacy pages. WeChat sign-in is gated by an
 * agreement checkbox whose state lives in agreed. The Umeng auth result is turned into a
 * ParamsInfos and handed to LoginManager, which reports back through onSuccess or onFailed. The
 * activity listens for RxBus "refresh" events from initView until onDestroy and closes itself when
 * another screen reports that login finished; success, failure, cancel and auth errors all finish
 * it too.
 */
package com.my.xze.xzui.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.xze.utils.ToastUtils;
import com.my.xze.payment.LoginManager;
import com.my.xze.R;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.ui.dialog.MessageDialog;
import com.my.xze.ui.dialog.CommonDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class PreLoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginCallback {

    ImageView ivChoice;
    /**
     * Starts unchecked for each new activity instance; only the checkbox toggle and the agreement
     * dialog's confirm button set it to true.
     */
    boolean agreed = false;
    UMShareAPI shareApi;

    private void loginWithParams(final ParamsInfos info) {
        LoginManager.getInstance(this).thirdPartyLogin(info, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prelogin;
    }

    /**
     * Any exception from launching is caught and printed, so callers never see it.
     */
    public static void start(Activity context) {
        try {
            Intent intent = new Intent(context, PreLoginActivity.class);
            context.startActivity(intent);
        } catch (Exception exce) {
            exce.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy, which stops the bus delivering events to this
        // activity after it is destroyed.
        RxBus.get().register(this);
        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.sign_weixin_btn).setOnClickListener(this);
        findViewById(R.id.sign_other_btn).setOnClickListener(this);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);

        ivChoice = findViewById(R.id.m_choice_iv);
        ivChoice.setOnClickListener(this);

        // Obtained here so the instance exists before any WeChat click calls getPlatformInfo.
        shareApi = UMShareAPI.get(this);
        Utils.UMInit(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_other_btn: //手机号码登陆
                Intent intent = new Intent(PreLoginActivity.this, LoginActivity.class);
                startActivity(intent);
                // Phone login replaces this screen rather than stacking on top of it.
                finish();
                break;
            case R.id.exitBtn:
                // Tells "refresh" subscribers to reload user info before this screen closes with
                // its exit animation.
                RxBus.get().post("refresh", new RefreshEvent("userinfo"));
                finish();
                overridePendingTransition(R.anim.exportclose, 0);
                break;
            case R.id.user_statement: {
                HelpActivity.start(this, "用户服务条款", Utils.getUserStatementUrl());
                break;
            }
            case R.id.privacy: {
                HelpActivity.start(this, this.getString(R.string.app_name) + "隐私政策", Utils.getPrivacyUrl());
                break;
            }
            case R.id.sign_weixin_btn://微信登陆
                // Without agreement, the dialog's confirm button counts as agreeing: it ticks the
                // checkbox and then makes the same auth call and shows the same loading dialog as
                // the agreed branch.
                if (!agreed) {
                    MessageDialog.show(this, new CommonDialog.DialogClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            agreed = true;
                            ivChoice.setImageResource(R.mipmap.icon_choice_blue);
                            shareApi.getPlatformInfo(PreLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                            showLoadingDialog("登录中...");
                        }
                    });
                } else {
                    shareApi.getPlatformInfo(PreLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    showLoadingDialog("登录中...");
                }
                break;
            case R.id.m_choice_iv:
                // Toggles the flag and keeps the checkbox icon in step with it.
                if (agreed) {
                    agreed = false;
                    ivChoice.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    agreed = true;
                    ivChoice.setImageResource(R.mipmap.icon_choice_blue);
                }
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        unregisterEventBus();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String err = (String) msg.obj;
                Toast.makeText(PreLoginActivity.this, "登录失败，请稍候重试:" + err, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    };

    @Override
    public void onFailed(String msg) {
        // The toast is sent through the handler, so it is shown on the handler's looper thread
        // whichever thread calls onFailed.
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        handler.sendMessage(message);
        finish();
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        final String type = event.type;
        if ("hide_logining".equals(type)
                || "login_complete".equals(type)) {
            finish();
        }
    }

    @Override
    public void onSuccess() {
        // A what of 0 makes the handler finish without a toast, and the delayed runnable calls
        // finish again after 2000 ms.
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
        runDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2 * 1000L);
    }

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Only platforms whose name contains "wx" are mapped to login parameters; other
            // platforms make no login call.
            if (share_media.getName().contains("wx")) {// 微信
                ParamsInfos info = new ParamsInfos();
                info.authtype = "weixin";
                info.authname = map.get("name");
                info.authpassword = map.get("unionid") + "YOUR_AUTH_SALT";
                info.authunionid = map.get("unionid");
                info.name = map.get("name");
                // The gender value "男" (male) maps to "m", and any other value maps to "f".
                info.sex = map.get("gender").equals("男") ? "m" : "f";
                info.qq = "";
                info.telephone = "";
                info.weixin = "";
                info.email = "";
                info.photo = map.get("iconurl");
                loginWithParams(info);
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Only the "app not installed" message gets its own toast; every error closes the
            // screen.
            if (throwable.getMessage().contains("没有安装应用")) {
                ToastUtils.show(PreLoginActivity.this, "请先安装微信！");
            }
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            finish();
        }
    };
}
