package com.my.xze.utils;

import com.my.xze.XzeApplication;

import java.io.File;

/**
 * 本地文件目录（应用的外部文件目录下）：临时下载、作品、二维码图片
 */
public class CommonConfig {

    private static String dir(String name) {
        File root = XzeApplication.getContext().getExternalFilesDir(null);
        if (root == null) {
            root = XzeApplication.getContext().getFilesDir();
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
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
