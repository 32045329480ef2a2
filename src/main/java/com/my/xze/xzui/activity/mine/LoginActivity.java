/*
 * Handles phone login. It validates the number and requests an SMS code with command "1057", then,
 * once the agreement toggle is on, sends phone and code with "1004". Both calls go through
 * request, which posts JSON to "/user/..." with common base params and calls the given consumer
 * only when the reply code is "0". The login consumer writes userid, token, phone, nickname and
 * loginType 1 into UserSession and saves it. It then posts "login_complete" and "userinfo" on the
 * "refresh" bus.
 */
package com.my.xze.xzui.activity.mine;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.xze.AppInfo;
import com.my.xze.R;
import com.my.xze.net.http.client.HttpConfig;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.CheckRsp;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import rxhttp.RxHttp;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * 手机号登录：获取验证码（1057），勾选协议后用手机号与验证码登录（1004）
 */
public class LoginActivity extends BaseActivity {
    private EditText phoneEt;
    private EditText codeEt;
    private ImageView choiceIv;
    /**
     * Flipped by choiceIv; it starts false, so login is refused until the user taps it.
     */
    private boolean agreed = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        setTitleText("手机号登录");
        phoneEt = findViewById(R.id.m_phone_et);
        codeEt = findViewById(R.id.m_code_et);
        choiceIv = findViewById(R.id.m_choice_iv);
        choiceIv.setOnClickListener(v -> {
            agreed = !agreed;
            choiceIv.setImageResource(agreed ? R.mipmap.icon_choice_blue : R.mipmap.icon_unchoose);
        });
        findViewById(R.id.user_statement).setOnClickListener(v ->
                HelpActivity.start(this, "用户服务条款", Utils.getUserStatementUrl()));
        findViewById(R.id.privacy).setOnClickListener(v ->
                HelpActivity.start(this, getString(R.string.app_name) + "隐私政策", Utils.getPrivacyUrl()));
        findViewById(R.id.m_get_code_tv).setOnClickListener(v -> sendCode());
        findViewById(R.id.m_login_tv).setOnClickListener(v -> login());
    }

    /**
     * Returns the trimmed number, or null after a toast; callers stop on null.
     */
    private String checkPhone() {
        String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return null;
        }
        // Needs exactly 11 digits starting with 1: "13800000000" passes, while a number starting
        // with 2 or one with only 10 digits fails.
        if (!phone.matches("1\\d{10}")) {
            showToast("请输入正确的手机号");
            return null;
        }
        return phone;
    }

    private void sendCode() {
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("phone", phone);
        request("1057", param, data -> showToast("验证码已发送"));
    }

    private void login() {
        // The agreement is checked before the phone, so an unchecked box is reported ahead of
        // other errors.
        if (!agreed) {
            showToast("请先阅读并同意用户服务条款和隐私政策");
            return;
        }
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        String code = codeEt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("phone", phone);
        param.put("code", code);
        showLoading("登录中...");
        // The consumer runs on the main thread, because request uses observeOn, so it can touch
        // views and toasts directly.
        request("1004", param, data -> {
            UserSession session = UserSession.getInstance();
            // userId is a static field on the class, while the others live on the singleton
            // instance; save then persists them.
            UserSession.userId = data.optString("userid");
            session.token = data.optString("token");
            session.phone = phone;
            session.nickname = data.optString("nickname");
            session.loginType = 1;
            session.save();
            RxBus.get().post("refresh", new RefreshEvent("login_complete"));
            RxBus.get().post("refresh", new RefreshEvent("userinfo"));
            showToast("登录成功");
            finish();
        });
    }

    @SuppressLint("CheckResult")
    private void request(String cmd, Map<String, Object> param, Consumer<JSONObject> onData) {
        // The command code goes both into the URL and, through HttpConfig.getApiName, into the
        // body's "cmd"; t carries the app token.
        RxHttp.postJson("/user/c=" + cmd + "&v=9.1&a=aixze&t=" + AppInfo.getInstance().getToken())
                .setAssemblyEnabled(false)
                .setDomainToBizUrlIfAbsent()
                .setOkClient(HttpConfig.getHttpClient())
                .add("base", HttpConfig.buildCommonParams())
                .add("cmd", HttpConfig.getApiName(cmd))
                .add("param", param)
                .toObservableString().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    dismissLoading();
                    CheckRsp rsp = GsonUtils.jsonToBean(response, CheckRsp.class);
                    // Success only when the code is the string "0". A missing "data" falls back to
                    // an empty JSONObject, so the consumer's optString calls return "".
                    if (rsp != null && "0".equals(rsp.getCode())) {
                        JSONObject data = new JSONObject(response).optJSONObject("data");
                        onData.accept(data != null ? data : new JSONObject());
                    } else {
                        // A reply that Gson cannot turn into CheckRsp gives a null rsp and the
                        // fixed "登录失败" text.
                        showToast(rsp != null ? rsp.getMsg() : "登录失败");
                    }
                }, error -> {
                    // Any error reaching the observable ends here with a generic network message.
                    dismissLoading();
                    showToast("网络异常，请稍后重试");
                });
    }
}
