/*
 * Sends a coded request on BackgroundExecutor and reports the result on the main thread. The
 * overloads that take a type argument ignore it and delegate to the four-argument request.
 */
package com.my.xze.api.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.net.http.client.HttpConfig;
import com.my.xze.network.requests.bean.NetBean;
import com.my.xze.payment.BackgroundExecutor;
import com.my.xze.utils.Base64DES;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.LogUtils;
import com.my.xze.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 按接口码请求（json 字符串参数）：与 ChatClient 同一协议，请求体 {cmd, base, param} 经 Base64DES 加密，
 * 发往 chatUrl/chat/api3/c=CODE&v=4&a=aixze。返回体原样交给 onSuccess（1018 交 data），回调在主线程。
 */
public class RequestHelper {

    public static void request(Context context, String code, String json, int type, ConfigResultCallback callback) {
        request(context, code, json, callback);
    }

    public static void request(Context context, String code, String json, ConfigResultCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // With no network nothing is sent, but the failure is still posted, so the callback always
        // runs on the main thread.
        if (!Utils.isHasNet(context)) {
            mainHandler.post(() -> callback.onFailed("没有网络,请联网"));
            return;
        }
        BackgroundExecutor.getInstance().execute(() -> {
            String url = HttpConfig.chatUrl + "/chat/api3/c=" + code + "&v=4&a=aixze";
            Map<String, Object> body = new HashMap<>();
            body.put("cmd", HttpConfig.getLegacyApiName(code));
            body.put("base", Utils.getBaseInfo());
            // Null or empty json becomes an empty object; param is parsed so it nests as a JSON
            // object rather than as a quoted string.
            body.put("param", JsonParser.parseString(json == null || json.isEmpty() ? "{}" : json));
            String content = new Gson().toJson(body);
            LogUtils.d(url);
            LogUtils.d(content);
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(Base64DES.encrypt2(content, code), MediaType.parse("application/json")))
                    .build();
            try (Response response = HttpConfig.getHttpClient().newCall(request).execute()) {
                // The body is read before the status check; try-with-resources closes the response
                // on every path.
                String res = response.body().string();
                // A non-2xx status reports 请求失败, the same message as an exception, so callers
                // cannot tell the two apart.
                if (!response.isSuccessful()) {
                    mainHandler.post(() -> callback.onFailed("请求失败"));
                    return;
                }
                // Code 1018 returns only the data field of the NetBean wrapper; every other code
                // returns the raw body.
                String result = "1018".equals(code) ? GsonUtils.jsonToBean(res, NetBean.class).getData() : res;
                mainHandler.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                e.printStackTrace();
                mainHandler.post(() -> callback.onFailed("请求失败"));
            }
        });
    }

    /**
     * As in the other typed overload, type is ignored.
     */
    public static void requestChat(Context context, String code, String json, int type, ConfigResultCallback callback) {
        request(context, code, json, callback);
    }
}
