/*
 * Downloads a URL to a file on okhttp's background threads, reporting progress, success or failure
 * to a listener. One lazily created shared instance owns the client, whose dispatcher lets only
 * one call run at a time, so later downloads wait in the queue. All listener calls come from
 * okhttp's worker threads, not the main thread.
 */
package com.my.xze.utils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载（okhttp，回调在下载线程）：进度为已下载的百分比
 */
public class DownloadUtil {
    private static DownloadUtil instance;
    private final OkHttpClient client;

    /** 一次只下载一个文件，回调依次到达，调用方可在回调里累计完成数 */
    private DownloadUtil() {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(1);
        client = new OkHttpClient.Builder().dispatcher(dispatcher).build();
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    public static synchronized DownloadUtil get() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    public void download(URL url, String saveDir, String fileName, OnDownloadListener listener) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // saveDir must already exist; the file is opened for overwrite without creating
                // parent directories.
                File file = new File(saveDir, fileName);
                try (ResponseBody body = response.body()) {
                    // A non-2xx code or missing body is turned into an IOException so it takes the
                    // same failure path.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = body.contentLength();
                    long sum = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                // contentLength is -1 when unknown, and then no progress is sent.
                                // The multiply happens in long before the cast. Example: 50000 of
                                // 200000 bytes gives 25.
                                listener.onDownloading((int) (sum * 100 / total));
                            }
                        }
                    }
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                    return;
                }
                // Called after the streams are closed and outside the try, so an exception thrown
                // by onDownloadSuccess is not reported as a failure.
                listener.onDownloadSuccess(file);
            }
        });
    }
}
