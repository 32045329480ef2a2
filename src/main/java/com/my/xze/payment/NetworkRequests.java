/*
 * Two request paths for AI features. generateImage uses a raw OkHttp call: the body {cmd, base,
 * param} is serialized with Gson, passed to Base64DES.encrypt2 with the code as its second
 * argument, and posted to chatUrl; the returned Call can be cancelled. requestScoreData and
 * requestPolishData use RxHttp, posting JSON with the token in the path and returning a
 * Disposable. In both paths callbacks run on the main thread and each completed request ends with
 * onClose after onSuccess or onFailed.
 */
package com.my.xze.payment;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.my.xze.net.http.client.HttpConfig;
import com.my.xze.utils.Base64DES;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import android.annotation.SuppressLint;
import com.my.xze.AppInfo;
import com.my.xze.api.callback.RequestCallback;
import rxhttp.RxHttp;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 可取消的接口请求：与 ChatClient 同一协议（{cmd, base, param} 经 Base64DES 加密发往
 * chatUrl/chat/api3/c=CODE&v=4&a=aixze），返回的 Call 可 cancel()，回调在主线程
 */
public class NetworkRequests {
    private static final NetworkRequests INSTANCE = new NetworkRequests();
    /**
     * OkHttp calls its callbacks on its own worker threads, so every callback is posted through
     * this main-looper handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NetworkRequests getInstance() {
        return INSTANCE;
    }

    /** 生图（1080 text2Image）：aiType 1 文生图，2 图生图 */
    public Call generateImage(HashMap<String, Object> params, RequestCallback callback) {
        // Routes to the OkHttp overload with code 1080 and command text2Image; the caller keeps
        // the Call to cancel it.
        return request("1080", "text2Image", params, callback);
    }

    private Call request(String code, String cmd, Map<String, Object> params, RequestCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("cmd", cmd);
        body.put("base", Utils.getBaseInfo());
        body.put("param", params);
        // The plain JSON is logged before it is encrypted.
        String content = new Gson().toJson(body);
        LogUtils.d(content);
        // URL and encryption take the same code, e.g. code 1080 posts to chatUrl +
        // /chat/api3/c=1080&v=4&a=aixze.
        Request request = new Request.Builder()
                .url(HttpConfig.chatUrl + "/chat/api3/c=" + code + "&v=4&a=aixze")
                .post(RequestBody.create(Base64DES.encrypt2(content, code), MediaType.parse("application/json")))
                .build();
        Call call = HttpConfig.getHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                mainHandler.post(() -> {
                    callback.onFailed();
                    callback.onClose();
                });
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // The body is read and the response closed on the OkHttp thread, since a body can
                // be read only once; only the string and the status flag cross to the main thread.
                String res = response.body().string();
                boolean ok = response.isSuccessful();
                response.close();
                mainHandler.post(() -> {
                    // A non-2xx status gives onFailed without the body; a 2xx passes the raw
                    // response text to onSuccess.
                    if (ok) {
                        callback.onSuccess(res);
                    } else {
                        callback.onFailed();
                    }
                    callback.onClose();
                });
            }
        });
        return call;
    }

    /** param: content, gradeType. Answer: ScoreResult. */
    public Disposable requestScoreData(HashMap<String, Object> param, RequestCallback callback) {
        // Sent through the RxHttp overload; the code 1028 goes into the path and, mapped by
        // getLegacyApiName, into cmd.
        return request("1028", param, callback);
    }

    /** param: content. Answer: ChatInfo with the polished text in data.results. */
    public Disposable requestPolishData(HashMap<String, Object> param, RequestCallback callback) {
        return request("1007", param, callback);
    }

    @SuppressLint("CheckResult")
    private Disposable request(String cmd, HashMap<String, Object> param, RequestCallback callback) {
        return RxHttp.postJson("/c=" + cmd + "&v=9.1&a=aixze&t=" + AppInfo.getInstance().getToken())
                .setAssemblyEnabled(false)
                .setDomainToBizUrlIfAbsent()
                .setOkClient(HttpConfig.getHttpClient())
                .add("base", HttpConfig.buildCommonParams())
                .add("cmd", HttpConfig.getLegacyApiName(cmd))
                .add("param", param)
                .toObservableString().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    callback.onSuccess(response);
                    callback.onClose();
                }, error -> {
                    // Any error, HTTP or network, ends in onFailed; the error itself is not passed
                    // on.
                    callback.onFailed();
                    callback.onClose();
                });
    }
}
