/*
 * Requests code 1076 on the product path through ApiRequests.requestWithChecks with no parameters,
 * and forwards only the reply's data object to the caller.
 */
package com.my.xze.api.request;

import android.app.Activity;

import com.my.xze.api.callback.ConfigResultCallback;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 会员优惠券（1076 CouponInfo）：回调收到 data 的内容（其中 coupo 为券列表）
 */
public class CouponLoader {
    private final Activity activity;

    public CouponLoader(Activity activity) {
        this.activity = activity;
    }

    public void load(ConfigResultCallback callback) {
        ApiRequests.requestWithChecks(activity, ApiPathType.PRODUCT.getPath(), "1076", new HashMap<>(), new ConfigResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    // A reply without a data object yields "{}" rather than null; a body that is
                    // not JSON goes to onFailed with the parser's message.
                    callback.onSuccess(data != null ? data.toString() : "{}");
                } catch (Exception e) {
                    callback.onFailed(e.getMessage());
                }
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }
        });
    }
}
