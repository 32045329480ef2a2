/*
 * Sends JSON POST requests through RxHttp for three groups of endpoints and turns each reply into
 * calls on a ConfigResultCallback on the Android main thread. Each method checks connectivity
 * first; offline it calls onError("500", ...) then onFailed with the same text and returns null,
 * and a transport error likewise gives onError("999", ...) followed by onFailed. Every body
 * carries a "base" block from HttpConfig.buildCommonParams, a "cmd" name mapped from the command
 * code, and the caller's "param" map, while the raw code and token go into the URL. Replies are
 * parsed as CheckRsp and judged by code "0"; requestTts and requestTools also look inside the
 * TwRsp data and may hand codes to ApiCodeHandler.
 */
package com.my.xze.api.request;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.my.xze.AppConstants;
import com.my.xze.AppInfo;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.net.http.client.HttpConfig;
import com.my.xze.core.PaymentManager;
import com.my.xze.payment.VipManager;
import com.my.xze.manager.bean.BanInfo;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ApiCodeHandler;
import com.my.xze.network.requests.bean.CheckRsp;
import com.my.xze.network.requests.bean.NetBean;
import com.my.xze.network.requests.bean.TWData;
import com.my.xze.network.requests.bean.TwRsp;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.ToastUtils;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields; each call builds, subscribes to and returns its own
 * request.
 */
public class ApiRequests {
    /**
     * Posts to the /tuiwen/tts path with v=9.0. Commands 1018 and 1017 skip all code checks, and a
     * successful parse may trigger a payment and user-info refresh after the callback has fired.
     */
    @SuppressLint("CheckResult")
    public static Disposable requestTts(Context context, String cmd, Map<String, Object> param, ConfigResultCallback callback) {
        // Stays null when offline, so a caller must null-check before disposing.
        Disposable disposable = null;
        if (Utils.isHasNet(context)) {
            // The path has no host; setDomainToTweetUrlIfAbsent supplies it. The body "cmd" comes
            // from HttpConfig.getWatermarkName(cmd), while the URL keeps the raw code.
            RxHttpJsonParam postRequest = RxHttp.postJson("/tuiwen/tts/api/c=" + cmd + "&v=9.0&a=aixze&t=" + AppInfo.getInstance().getToken())
                    .setAssemblyEnabled(false)
                    .setOkClient(HttpConfig.getHttpClient())
                    .add("base", HttpConfig.buildCommonParams())
                    .setDomainToTweetUrlIfAbsent()
                    .add("cmd", HttpConfig.getWatermarkName(cmd));
            postRequest.add("param", param);
            // The request starts on subscribe; observeOn moves every callback below onto the main
            // thread so callers can update views directly.
            disposable = postRequest.toObservableString().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        try {

                            // Only NetBean's data field reaches onSuccess; if the reply does not
                            // parse, the resulting NullPointerException lands in the outer catch
                            // and becomes onFailed("").
                            if ("1018".equals(cmd)) {
                                NetBean netBean = GsonUtils.jsonToBean(response, NetBean.class);
                                callback.onSuccess(netBean.getData());
                                return;
                            }
                            if ("1017".equals(cmd)) {
                                callback.onSuccess(response);
                                return;
                            }
                            // An exception inside this block reports onFailed(e.getMessage()), but
                            // the catch does not return, so control still reaches the payment
                            // refresh below.
                            try {
                                if (TextUtils.isEmpty(response)) {
                                    callback.onFailed("获取数据失败");
                                    return;
                                }
                                LogUtils.saveLogFile2("V9.0接口----\n" + response);
                                CheckRsp checkRsp = GsonUtils.jsonToBean(response, CheckRsp.class);
                                // A code of "0" enters the data checks; any other code, or a reply
                                // Gson could not map, goes to the else branch.
                                if (checkRsp != null && "0".equals(checkRsp.getCode())) {

                                    try {
                                        // Looks at the raw "data" field: a non-empty string is
                                        // success at once with the whole reply, while a JSON
                                        // object, an empty string or a parse error falls through
                                        // to the TwRsp checks.
                                        JSONObject jsonObject = new JSONObject(response);
                                        Object dataObj = jsonObject.opt("data");

                                        if (dataObj instanceof JSONObject) {
                                            Log.e("TAG", "tweetRequestCVAT_V2: 是json");

                                        } else if (dataObj instanceof String) {
                                            String dataString = (String) dataObj;
                                            if (!TextUtils.isEmpty(dataString)) {
                                                callback.onSuccess(response);
                                                return;
                                            }
                                            Log.e("TAG", "tweetRequestCVAT_V2: 是字符串");

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    // If twRsp itself is null, getData throws and the inner catch
                                    // reports the message.
                                    TwRsp twRsp = GsonUtils.jsonToBean(response, TwRsp.class);
                                    TWData data = twRsp.getData();
                                    if (data == null) {
                                        // ApiCodeHandler.handle is still called with the outer
                                        // code for its own effects, but both of its results end in
                                        // onFailed with the TwRsp message.
                                        if (ApiCodeHandler.getInstance().handle(context, checkRsp.getCode(), checkRsp.getMsg())) {
                                            callback.onFailed(twRsp.getMsg());
                                            return;
                                        }
                                        callback.onFailed(twRsp.getMsg());
                                        return;
                                    }
                                    String realId = data.getRealId();
                                    Log.e("TAG", "tweetRequestCVAT_V2: " + realId);
                                    // An empty inner code means success. A non-empty one is handed
                                    // to ApiCodeHandler: true gives onSuccess with the whole
                                    // reply, false gives onFailed("").
                                    String code = data.getCode();
                                    if (!TextUtils.isEmpty(code)) {
                                        if (ApiCodeHandler.getInstance().handle(context, code, data.getMsg())) {
                                            callback.onSuccess(response);
                                        } else {
                                            callback.onFailed("");
                                        }
                                    } else {
                                        callback.onSuccess(response);
                                    }
                                } else {
                                    // This return skips the refresh below, so a non-zero code
                                    // never refreshes payment state.
                                    if (checkRsp != null) {
                                        callback.onFailed(checkRsp.getMsg());
                                    } else {
                                        callback.onFailed("获取数据失败");
                                    }
                                    return;
                                }
                            } catch (Exception e) {
                                callback.onFailed(e.getMessage());
                            }
                            // Reached after a callback has fired for a parsed data object, or
                            // after the inner catch. The privacyAccepted flag is cleared before
                            // the BanInfo check, so this user-info refresh runs once per time the
                            // flag is set to true.
                            PaymentManager.getInstance().refresh("");
                            if (UserSession.getInstance().isLoggedIn() && AppConstants.privacyAccepted) {

                                BanInfo banInfo = PaymentManager.getInstance().getBanInfo(UserSession.getInstance().userId);

                                AppConstants.privacyAccepted = false;

                                if (banInfo != null) {
                                    PaymentManager.getInstance().refreshUserInfo(UserSession.getInstance().userId);
                                    // Posts a RefreshEvent("userinfo") under the "refresh" tag,
                                    // and only when a BanInfo exists for the current user id.
                                    RxBus.get().post(
                                            "refresh", new RefreshEvent("userinfo")
                                    );
                                }
                            }
                        } catch (Exception ex) {
                            // Also catches exceptions thrown by the callback's own methods, which
                            // can then see a second call.
                            callback.onFailed("");
                            ex.printStackTrace();
                        }
                    }, error -> {
                        // A single transport error reaches the callback twice, first as onError
                        // and then as onFailed.
                        callback.onError("999", "数据获取失败");
                        callback.onFailed("数据获取失败");

                    });
        } else {
            callback.onError("500", "没有网络,请联网");
            callback.onFailed("没有网络,请联网");
        }

        return disposable;
    }


    /**
     * Posts to a caller-given url prefix with v=9.1, using setDomainToBizUrlIfAbsent and
     * HttpConfig.getApiName for the body "cmd". Before sending, it applies login, VIP and
     * repeat-request guards; each guard calls onFailed and returns null without any request.
     */
    public static Disposable requestWithChecks(Context context, String url, String cmd, Map<String, Object> param,
                                                                                 ConfigResultCallback callback
    ) {
        Disposable disposable = null;
        boolean hasNet = Utils.isHasNet(context);
        if (hasNet) {
            // Commands 1018, 1077 and 10201 skip both the login and the VIP checks; all others
            // must pass them.
            if (!("1018".equals(cmd) || "1077".equals(cmd) || "10201".equals(cmd) )) {
                //1. 登录检查
                if (!UserSession.getInstance().isLoggedIn()) {
                    // The context is cast to Activity here, so a non-Activity context throws
                    // ClassCastException on this path.
                    callback.onFailed("");
                    Utils.goLogin((Activity) context);
                    return null;
                }
                //2. VIP权限检查
                // 需要VIP权限的指令集合
                Set<String> vipRequiredCommands = new HashSet<>(Arrays.asList(
                        "1036", "10361", "1041", "1042", "10421"
                ));
                // 检查VIP权限
                if (vipRequiredCommands.contains(cmd) && !VipManager.getInstance().isVip()) {
                    Utils.goVipCenter(context, 0);
                    callback.onFailed("请开通会员");
                    return null;
                }
            }
            // 检查是否被限制
            if(PaymentManager.getInstance().isBusy()) {
                if (param.equals(PaymentManager.getInstance().getLastParams())){
                    ToastUtils.show("请调整文案后重试");
                    callback.onFailed("");
                    return null;
                }
            }


            RxHttpJsonParam postRequest = RxHttp.postJson(url + "/c=" + cmd + "&v=9.1&a=aixze&t=" + AppInfo.getInstance().getToken())
                    .setAssemblyEnabled(false)
                    .setDomainToBizUrlIfAbsent()
                    .setOkClient(HttpConfig.getHttpClient())
                    .add("base", HttpConfig.buildCommonParams())
                    .add("cmd", HttpConfig.getApiName(cmd));
            postRequest.add("param", param);
            disposable = postRequest.toObservableString().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        try {
                            if ("1018".equals(cmd)) {
                                NetBean netBean = GsonUtils.jsonToBean(response, NetBean.class);
                                callback.onSuccess(netBean.getData());
                                return;
                            }
                            if ("1017".equals(cmd)) {
                                callback.onSuccess(response);
                                return;
                            }
                            try {
                                if (TextUtils.isEmpty(response)) {
                                    callback.onFailed("获取数据失败");
                                    return;
                                }
                                LogUtils.saveLogFile2("V9.0接口----\n" + response);
                                CheckRsp checkRsp = GsonUtils.jsonToBean(response, CheckRsp.class);
                                // Unlike requestTts, code "0" is success with the whole reply,
                                // with no look at the data field and no payment refresh.
                                if (checkRsp != null && "0".equals(checkRsp.getCode())) {
                                    callback.onSuccess(response);
                                } else {
                                    if (checkRsp != null) {
                                        callback.onFailed(checkRsp.getMsg());
                                    } else {
                                        callback.onFailed("获取数据失败");
                                    }
                                }
                            } catch (Exception e) {
                                callback.onFailed(e.getMessage());
                            }
                        } catch (Exception ex) {
                            callback.onFailed("");
                            ex.printStackTrace();
                        }
                    }, error -> {
                        callback.onError("999", "数据获取失败");
                        callback.onFailed("数据获取失败");

                    });
        } else {
            callback.onError("500", "没有网络,请联网");
            callback.onFailed("没有网络,请联网");
        }

        return disposable;
    }

    /**
     * Login is checked before connectivity, so a logged-out user goes to the login screen even
     * when offline and never gets onError. The URL is "/tools" + routePath + "/c=..."; a routePath
     * of "/x" gives "/tools/x/c=...".
     */
    public static Disposable requestTools(Context context, String routePath, String cmdCode, Map<String, Object> param, ConfigResultCallback callback) {
        if (!UserSession.getInstance().isLoggedIn()) {
            Utils.goLogin((Activity) context);
            callback.onFailed("");
            return null;
        }

        Disposable disposable = null;
        if (Utils.isHasNet(context)) {
            RxHttpJsonParam postRequest = RxHttp.postJson("/tools" + routePath + "/c=" + cmdCode + "&v=9.1&a=aixze&t=" + AppInfo.getInstance().getToken())
                    .setAssemblyEnabled(false)
                    .setOkClient(HttpConfig.getHttpClient())
                    .add("base", HttpConfig.buildCommonParams())
                    .setDomainToTweetUrlIfAbsent()
                    .add("cmd", HttpConfig.getWatermarkName(cmdCode));
            postRequest.add("param", param);

            disposable = postRequest.toObservableString().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        try {
                            if (TextUtils.isEmpty(response)) {
                                callback.onFailed("获取数据失败");
                                return;
                            }
                            LogUtils.saveLogFile2("V9.0接口----\n" + response);
                            CheckRsp checkRsp = GsonUtils.jsonToBean(response, CheckRsp.class);
                            // A null CheckRsp means Gson could not map the reply, which is
                            // reported with the generic failure text.
                            if (checkRsp != null) {

                                if ("0".equals(checkRsp.getCode())) {
                                    TwRsp twRsp = GsonUtils.jsonToBean(response, TwRsp.class);
                                    TWData data = twRsp.getData();
                                    // A missing data object is reported with the TwRsp message; a
                                    // null twRsp throws into the catch below.
                                    if (data == null) {
                                        callback.onFailed(twRsp.getMsg());
                                    } else {

                                        String realId = data.getRealId();
                                        String code = data.getCode();
                                        if (!TextUtils.isEmpty(code)) {
                                            // With a non-empty inner code, success needs both a
                                            // true result from ApiCodeHandler and a non-empty
                                            // realId; otherwise the data message, or "" when it is
                                            // null, is reported.
                                            if (ApiCodeHandler.getInstance().handle(context, code, data.getMsg())
                                                    && !TextUtils.isEmpty(realId)) {
                                                callback.onSuccess(response);
                                            } else {
                                                callback.onFailed(data.getMsg() != null ? data.getMsg() : "");
                                            }
                                        } else {
                                            callback.onSuccess(response);
                                        }
                                    }
                                } else {
                                    // For a non-zero code, handleTools decides whether the caller
                                    // sees the server message (true) or an empty string (false).
                                    if (ApiCodeHandler.getInstance().handleTools(context, checkRsp.getCode(), checkRsp.getMsg())) {
                                        callback.onFailed(checkRsp.getMsg());
                                    } else {
                                        callback.onFailed("");
                                    }
                                }
                            } else {
                                callback.onFailed("获取数据失败");

                            }
                        } catch (Exception e) {
                            // Also catches exceptions thrown by the callback's own methods, so the
                            // callback can then see a second call.
                            callback.onFailed(e.getMessage());
                        }
                    }, error -> {
                        callback.onError("999", "数据获取失败");
                        callback.onFailed("数据获取失败");

                    });
        } else {
            callback.onError("500", "没有网络,请联网");
            callback.onFailed("没有网络,请联网");
        }

        return disposable;
    }
}
