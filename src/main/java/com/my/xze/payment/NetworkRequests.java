package com.my.xze.payment;

import android.annotation.SuppressLint;

import com.my.xze.AppInfo;
import com.my.xze.base.callback.RequestCallback;
import com.my.xze.net.http.client.HttpConfig;

import java.util.HashMap;

import OSeG0eSeE.Ggsg;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 作文批改的请求：评分（1028 aiScore）与全文润色（1007 pseudoAzure），回调在主线程
 */
public class NetworkRequests {
    private static final NetworkRequests instance = new NetworkRequests();

    public static NetworkRequests getInstance() {
        return instance;
    }

    /** param: content, gradeType. Answer: ScoreResult. */
    public Disposable requestScoreData(HashMap<String, Object> param, RequestCallback callback) {
        return request("1028", param, callback);
    }

    /** param: content. Answer: ChatInfo with the polished text in data.results. */
    public Disposable requestPolishData(HashMap<String, Object> param, RequestCallback callback) {
        return request("1007", param, callback);
    }

    @SuppressLint("CheckResult")
    private Disposable request(String cmd, HashMap<String, Object> param, RequestCallback callback) {
        return Ggsg.eSGgggO("/c=" + cmd + "&v=9.1&a=aixze&t=" + AppInfo.getInstance().getToken())
                .OEoE(false)
                .EgGOSEeeE()
                .GEgeosE0(HttpConfig.getHttpClient())
                .esgG0SSoG("base", HttpConfig.buildCommonParams())
                .esgG0SSoG("cmd", HttpConfig.getLegacyApiName(cmd))
                .esgG0SSoG("param", param)
                .g0gE().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    callback.onSuccess(response);
                    callback.onClose();
                }, error -> {
                    callback.onFailed();
                    callback.onClose();
                });
    }
}
