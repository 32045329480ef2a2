package com.my.xze.utils;

import android.util.Log;

import com.my.xze.XzeApplication;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志：d / w / e 打到 logcat，saveLogFile2 另外追加到应用目录下的日志文件
 */
public class LogUtils {
    private static final String TAG = "xze";
    private static final String LOG_FILE = "xze_log.txt";
    private static boolean enabled = true;

    /** 打开 / 关闭 logcat 日志（日志文件不受影响） */
    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void w(String msg) {
        if (enabled) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (enabled) Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void e(String msg, Throwable t) {
        if (enabled) Log.e(TAG, String.valueOf(msg), t);
    }

    public static synchronized void saveLogFile2(String msg) {
        d(msg);
        if (XzeApplication.getContext() == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        try (FileWriter writer = new FileWriter(new File(XzeApplication.getContext().getFilesDir(), LOG_FILE), true)) {
            writer.write(time + " " + msg + "\n");
        } catch (Exception e) {
            e(msg, e);
        }
    }
}
