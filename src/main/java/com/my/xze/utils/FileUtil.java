/*
 * Static file helpers: recursive directory clearing, UTF-8 text writing and export, single-file
 * delete, saving a bitmap to the shared gallery through MediaStore, and reading a text asset.
 * saveFile, saveImageToGallery2, exportTxt and readJson report stream failures as false or null
 * instead of throwing, with exportTxt also showing a toast.
 */
package com.my.xze.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /** 删除目录下的全部文件与子目录，目录本身保留 */
    public static void delAllFile(String path) {
        // listFiles returns null when the path is missing or not a directory, which ends the call
        // quietly.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are cleared first because File.delete fails on a non-empty directory.
                delAllFile(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    public static boolean saveFile(String path, String text, boolean append) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Missing parent directories are created so the stream can open; the mkdirs result is
            // ignored and a failure surfaces when opening.
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean delFile(String path) {
        return new File(path).delete();
    }

    /** Writes the bitmap into the gallery (Pictures) as a PNG through MediaStore. */
    public static Uri saveImageToGallery2(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // A millisecond timestamp name keeps saves distinct; RELATIVE_PATH places the image under
        // Pictures.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null || bitmap == null) {
            return null;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File exportTxt(String text, Context context) {
        // Falls back to internal storage when the app's external Documents directory is
        // unavailable.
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
            // The toast shows the full path so the user can find the file.
            ToastUtils.show(context, "已导出到：" + file.getAbsolutePath());
            return file;
        } catch (Exception e) {
            ToastUtils.show(context, "导出失败");
            return null;
        }
    }

    /** 读取 assets 下的 JSON 文本，读不到时返回 null */
    public static String readJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across 4096-byte reads is not broken.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e("readJson " + fileName, e);
            return null;
        }
    }
}
