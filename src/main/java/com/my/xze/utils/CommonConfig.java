/*
 * Builds absolute paths under the app's external files directory, or its internal files directory
 * when external storage is unavailable, creating each subdirectory on request and ending every
 * path with a slash so callers can append file names.
 */
package com.my.xze.utils;

import com.my.xze.XzeApplication;

import java.io.File;

/**
 * 应用的本地目录：根目录（应用外部文件目录）下的配置、音乐、图片目录
 */
public class CommonConfig {

    public static String getRootPath() {
        File dir = XzeApplication.getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = XzeApplication.getContext().getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    public static String getConfPath() {
        return dir("conf");
    }

    public static String getMusicPath() {
        return dir("music");
    }

    public static String getImagePath() {
        return dir("image");
    }

    public static String getCouponFilePath() {
        // Only the coupon directory is created; the file itself is not.
        return dir("coupon") + "coupon.json";
    }

    private static String dir(String name) {
        File dir = new File(getRootPath(), name);
        // mkdirs runs on every lookup; an existing directory is left as is.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static String getTmpPath() {
        return dir("tmp");
    }

    public static String getWorksPath() {
        return dir("works");
    }

    /** The file the share poster's QR code is written to. */
    public static String getQRPath() {
        return dir("qr") + "qr_code.png";
    }
}
