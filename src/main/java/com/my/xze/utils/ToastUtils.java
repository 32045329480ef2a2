package com.my.xze.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.my.xze.XzeApplication;

/**
 * 提示：在主线程弹出短时 Toast
 */
public class ToastUtils {

    public static void show(CharSequence text) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(XzeApplication.getContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void show(Context context, CharSequence text) {
        show(text);
    }

    public static void showText(Context context, CharSequence text) {
        show(text);
    }

    public static void showRes(Context context, int resId) {
        show(context.getString(resId));
    }
}
