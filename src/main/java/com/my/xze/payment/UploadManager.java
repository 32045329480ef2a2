/*
 * Uploads one local file as a multipart form, with fields key and file, to bizUrl/upload on the
 * shared background pool. The reply's url field is read from JSON and delivered to onSuccess on
 * the main thread; any exception, from reading the file to a missing url field, becomes onFailed
 * with a fixed message on the main thread.
 */
package com.my.xze.payment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.net.http.client.HttpConfig;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传：本地文件以 key 为名上传到文件服务，onSuccess 收到文件的网络地址（回调在主线程）
 */
public class UploadManager {
    private static UploadManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized UploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public void uploadFile(Context context, String localPath, String key, ConfigResultCallback callback) {
        // The blocking execute call runs on the pool, so uploadFile returns at once.
        BackgroundExecutor.getInstance().execute(() -> {
            File file = new File(localPath);
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("key", key)
                    .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("image/*")))
                    .build();
            Request request = new Request.Builder().url(HttpConfig.bizUrl + "/upload").post(body).build();
            // try-with-resources closes the response on both the success and the exception path.
            try (Response response = HttpConfig.getHttpClient().newCall(request).execute()) {
                String url = JsonParser.parseString(response.body().string()).getAsJsonObject().get("url").getAsString();
                mainHandler.post(() -> callback.onSuccess(url));
            } catch (Exception e) {
                e.printStackTrace();
                mainHandler.post(() -> callback.onFailed("上传失败"));
            }
        });
    }
}
