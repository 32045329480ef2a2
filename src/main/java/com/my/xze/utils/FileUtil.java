package com.my.xze.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具：把文本导出为 txt 文件（应用的文档目录）
 */
public class FileUtil {

    public static File exportTxt(String text, Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File file = new File(dir, "xze_" + System.currentTimeMillis() + ".txt");
        try {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
            ToastUtils.show(context, "已导出到：" + file.getAbsolutePath());
            return file;
        } catch (Exception e) {
            ToastUtils.show(context, "导出失败");
            return null;
        }
    }
}
