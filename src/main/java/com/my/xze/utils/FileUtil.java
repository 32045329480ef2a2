package com.my.xze.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /** 删除目录下的全部文件与子目录，目录本身保留 */
    public static void delAllFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delAllFile(file.getAbsolutePath());
            }
            file.delete();
        }
    }
}
