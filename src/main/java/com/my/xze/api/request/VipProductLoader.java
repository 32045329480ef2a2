/*
 * Loads the member product list by sending code 10201 with apiversion 0 and producttype 102
 * through ApiRequests.requestWithChecks. It parses the reply into VipProductRsp and reports either
 * the product list or a failure message.
 */
package com.my.xze.api.request;

import android.app.Activity;

import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.network.requests.bean.VipProductRsp;
import com.my.xze.network.requests.bean.VipProducts;
import com.my.xze.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 会员商品列表（10201，producttype 102）
 */
public class VipProductLoader {
    private final Activity activity;

    /**
     * Result of load: onLoaded only with a non-empty list, onFailed with a message.
     */
    public interface ProductCallback {
        void onLoaded(List<VipProducts> products);

        void onFailed(String error);
    }

    public VipProductLoader(Activity activity) {
        this.activity = activity;
    }

    public void load(ProductCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("apiversion", "0");
        map.put("producttype", "102");
        ApiRequests.requestWithChecks(activity, ApiPathType.PRODUCT.getPath(), "10201", map, new ConfigResultCallback() {
            @Override
            public void onSuccess(String result) {
                VipProductRsp rsp = GsonUtils.jsonToBean(result, VipProductRsp.class);
                // A null parse result, a null data list and an empty list all report 暂无商品, so
                // onLoaded never receives an empty list.
                if (rsp != null && rsp.getData() != null && !rsp.getData().isEmpty()) {
                    callback.onLoaded(rsp.getData());
                } else {
                    callback.onFailed("暂无商品");
                }
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }
        });
    }
}
