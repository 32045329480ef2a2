package com.my.xze.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.xze.XzeApplication;

/**
 * SharedPreferences 读写，值的类型由默认值决定
 */
public class SPUtils {
    private static final String FILE_NAME = "xze_data";

    private static SharedPreferences sp() {
        return XzeApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    /** 链接历史（文案提取）：与其他键同一存储 */
    public static Object getLink(String key, Object defaultValue) {
        return get(key, defaultValue);
    }

    public static void putLink(String key, Object value) {
        put(key, value);
    }

    /** name 下的一组键值（如 "chat_data" 下按标题保存的聊天记录） */
    public static void put(String name, String key, Object value) {
        put(name + "_" + key, value);
    }

    public static Object get(String name, String key, Object defaultValue) {
        return get(name + "_" + key, defaultValue);
    }
}
