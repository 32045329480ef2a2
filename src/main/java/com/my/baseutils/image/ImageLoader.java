package com.my.baseutils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.my.xze.payment.BackgroundExecutor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络图片加载：先显示占位图，在后台下载并解码后显示到 ImageView
 */
public class ImageLoader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private int placeholder;
    private String url;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public void into(ImageView view) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        String target = url;
        view.setTag(target);
        BackgroundExecutor.getInstance().execute(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(target).build()).execute()) {
                Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (bitmap != null && target.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            } catch (Exception ignored) {
            }
        });
    }
}
