/*
 * Single shared cached thread pool: each execute call runs the task on an idle pooled thread or a
 * new one, so tasks may run concurrently and in any order.
 */
package com.my.xze.payment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池，网络请求等耗时任务在这里执行
 */
public class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
