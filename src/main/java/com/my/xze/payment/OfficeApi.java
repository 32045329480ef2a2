/*
 * Loads office template categories and templates through RxHttp and keeps the last template list
 * in memory. loadOffice stores the result before passing it on; requestOffices serves the stored
 * list when present and otherwise loads it; getOfficesByCateId filters the stored list, so it
 * returns empty until a load has succeeded. request posts an empty param map and parses the reply
 * itself: only code "0" with a data object reaches onSuccess, anything else is logged and the
 * callback is not called.
 */
package com.my.xze.payment;

import android.annotation.SuppressLint;

import com.my.xze.AppInfo;
import com.my.xze.http.callback.ResponseCallback;
import com.my.xze.net.http.client.HttpConfig;
import com.my.xze.network.requests.bean.OfficeBean;
import com.my.xze.network.requests.bean.OfficeDTO;
import com.my.xze.network.requests.bean.OfficeTypeBean;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rxhttp.RxHttp;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * 办公模板接口：1118 模板分类（GetOfficeSampleType），1119 模板列表（GetOfficeSamples）。
 * 回调在主线程；模板列表缓存在此，供按分类读取。
 */
public class OfficeApi {
    private static final OfficeApi instance = new OfficeApi();

    /**
     * Null until the first successful 1119 load; written only from the main-thread success
     * callback.
     */
    private OfficeBean offices;

    public static OfficeApi getInstance() {
        return instance;
    }

    public void loadOfficeType(ResponseCallback<OfficeTypeBean> callback) {
        request("1118", OfficeTypeBean.class, callback);
    }

    public void loadOffice(ResponseCallback<OfficeBean> callback) {
        // Wraps the caller's callback so the list is cached before the caller sees it.
        request("1119", OfficeBean.class, data -> {
            offices = data;
            callback.onSuccess(data);
        });
    }

    public void requestOffices(ResponseCallback<OfficeBean> callback) {
        // No expiry: once cached, requestOffices answers at once with the same object and never
        // reloads.
        if (offices != null) {
            callback.onSuccess(offices);
            return;
        }
        // While a load is in flight offices is still null, so two quick calls both start a
        // request.
        loadOffice(callback);
    }

    /** 分类 id 为 cateId 的模板（演示文稿在前） */
    public List<OfficeDTO> getOfficesByCateId(String cateId) {
        // Returns a new list each call, empty when nothing is cached or nothing matches.
        List<OfficeDTO> list = new ArrayList<>();
        if (offices == null) {
            return list;
        }
        List<OfficeDTO> all = new ArrayList<>();
        // ppts are added before words, which puts presentations first; a null list is skipped.
        if (offices.getPpts() != null) all.addAll(offices.getPpts());
        if (offices.getWords() != null) all.addAll(offices.getWords());
        for (OfficeDTO dto : all) {
            // Exact, case-sensitive text match; a null cateId matches nothing, and templates
            // without cateid are skipped.
            if (dto.getCateid() != null && dto.getCateid().equals(cateId)) {
                list.add(dto);
            }
        }
        return list;
    }

    @SuppressLint("CheckResult")
    private <T> void request(String cmd, Class<T> cls, ResponseCallback<T> callback) {
        // Same envelope as the RxHttp path in NetworkRequests, but cmd comes from
        // HttpConfig.getApiName and param is always empty.
        RxHttp.postJson("/c=" + cmd + "&v=9.1&a=aixze&t=" + AppInfo.getInstance().getToken())
                .setAssemblyEnabled(false)
                .setDomainToBizUrlIfAbsent()
                .setOkClient(HttpConfig.getHttpClient())
                .add("base", HttpConfig.buildCommonParams())
                .add("cmd", HttpConfig.getApiName(cmd))
                .add("param", new HashMap<String, Object>())
                .toObservableString().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // optString turns a numeric 0 into "0" too, so {"code":0,"data":{...}}
                    // succeeds and only the data object is converted to cls. Text that is not JSON
                    // makes this constructor throw, and RxJava hands that to the error branch.
                    JSONObject json = new JSONObject(response);
                    if ("0".equals(json.optString("code")) && json.optJSONObject("data") != null) {
                        callback.onSuccess(GsonUtils.jsonToBean(json.optJSONObject("data").toString(), cls));
                    } else {
                        LogUtils.e("office " + cmd + ": " + json.optString("msg"));
                    }
                }, error -> LogUtils.e("office " + cmd + " failed", error));
    }
}
