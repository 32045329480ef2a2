/*
 * Makes two HTTP calls to censorUrl, a token request and an image censor request. Each runs on
 * BackgroundExecutor through the shared call helper and posts its result to the main thread.
 * fetchToken has to finish first, because censorImage takes its token as a query parameter. Each
 * call passes a Reader that turns the response body into the string the callback receives.
 */
package com.my.xze.api.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.net.http.client.HttpConfig;
import com.my.xze.payment.BackgroundExecutor;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 图片内容审核：先取 access_token，再以 URL 编码的 Base64 图片请求审核，返回体含 conclusion（回调在主线程）
 */
public class ImageCensorClient {
    /**
     * Read once from the xze.backend system property, with a fixed fallback; the field is public
     * and not final, so it can be changed before calls are made.
     */
    public static String censorUrl = System.getProperty("xze.backend", "https://censor.example");
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageCensorClient(Context context) {
    }

    public void fetchToken(ConfigResultCallback callback) {
        RequestBody body = new FormBody.Builder().add("grant_type", "client_credentials").build();
        // A body without access_token makes getAsString throw, and that ends in the failure path
        // of call.
        call(new Request.Builder().url(censorUrl + "/oauth/2.0/token").post(body).build(), res ->
                JsonParser.parseString(res).getAsJsonObject().get("access_token").getAsString(), callback);
    }

    /** image：URL 编码后的 Base64 图片 */
    public void censorImage(String token, String image, ConfigResultCallback callback) {
        // The image is placed verbatim after image=, so it must already be URL encoded.
        RequestBody body = RequestBody.create("image=" + image, MediaType.parse("application/x-www-form-urlencoded"));
        call(new Request.Builder().url(censorUrl + "/rest/2.0/solution/v1/img_censor/v2/user_defined?access_token=" + token)
                .post(body).build(), res -> res, callback);
    }

    private interface Reader {
        String read(String response);
    }

    private void call(Request request, Reader reader, ConfigResultCallback callback) {
        BackgroundExecutor.getInstance().execute(() -> {
            try (Response response = HttpConfig.getHttpClient().newCall(request).execute()) {
                String result = reader.read(response.body().string());
                mainHandler.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                e.printStackTrace();
                // Network errors, read errors and Reader exceptions all report the same message,
                // 检测失败.
                mainHandler.post(() -> callback.onFailed("检测失败"));
            }
        });
    }
}
