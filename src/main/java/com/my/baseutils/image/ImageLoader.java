package com.my.baseutils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载：网络地址或本地路径，后台读取解码后显示到 ImageView（只显示最后一次请求的图）
 */
public class ImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader newRequest() {
        return this;
    }

    public ImageLoader request() {
        return this;
    }

    private String source;

    public ImageLoader load(String source) {
        this.source = source;
        return this;
    }

    public void into(ImageView imageView) {
        String path = source;
        imageView.setTag(path);
        if (path == null) {
            return;
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                byte[] bytes;
                if (path.startsWith("http")) {
                    try (Response response = CLIENT.newCall(new Request.Builder().url(path).build()).execute()) {
                        bytes = response.body().bytes();
                    }
                } else {
                    bytes = Files.readAllBytes(new File(path).toPath());
                }
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap result = bitmap;
            MAIN.post(() -> {
                if (result != null && path.equals(imageView.getTag())) {
                    imageView.setImageBitmap(result);
                }
            });
        });
    }
}
