package com.my.xze.utils;

import android.os.Environment;

/**
 * 外部存储根目录
 */
public class SDCardHelper {

    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
