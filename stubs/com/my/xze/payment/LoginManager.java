/*
 * Returns one shared instance whatever the context. It posts the account to the 1090 path and
 * reads the reply on the main thread; only code "0" with a data object stores userid, token and
 * info.name before onSuccess.
 */
package com.my.xze.payment;

import android.annotation.SuppressLint;
import android.content.Context;

import com.my.xze.AppInfo;
import com.my.xze.net.http.client.HttpConfig;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.CheckRsp;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.utils.GsonUtils;

import org.json.JSONObject;

import rxhttp.RxHttp;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * STAND-IN for the third-party sign-in service (its SDK and account server cannot be had): sends
 * the authorised account to the backend as ThirdPartyLogin (1090) and answers as the backend says:
 * code "0" signs the user in with the returned userid/token, anything else fails with its msg.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public interface LoginCallback {
        void onFailed(String msg);

        void onSuccess();
    }

    public static LoginManager getInstance(Context context) {
        return INSTANCE;
    }

    @SuppressLint("CheckResult")
    public void thirdPartyLogin(ParamsInfos info, LoginCallback callback) {
        RxHttp.postJson("/user/c=1090&v=9.1&a=aixze&t=" + AppInfo.getInstance().getToken())
                .setAssemblyEnabled(false)
                .setDomainToBizUrlIfAbsent()
                .setOkClient(HttpConfig.getHttpClient())
                .add("base", HttpConfig.buildCommonParams())
                .add("cmd", HttpConfig.getApiName("1090"))
                .add("param", info)
                .toObservableString().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    CheckRsp rsp = GsonUtils.jsonToBean(response, CheckRsp.class);
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    if (rsp != null && "0".equals(rsp.getCode()) && data != null) {
                        UserSession.userId = data.optString("userid");
                        UserSession.getInstance().token = data.optString("token");
                        UserSession.getInstance().nickname = info.name;
                        UserSession.getInstance().save();
                        callback.onSuccess();
                    } else {
                        callback.onFailed(rsp != null ? rsp.getMsg() : "");
                    }
                }, error -> callback.onFailed(String.valueOf(error.getMessage())));
    }
}
