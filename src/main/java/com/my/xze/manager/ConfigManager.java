/*
 * Single shared holder of local settings. The retry count starts at 3, and the shown code offers
 * no setter for it.
 */
package com.my.xze.manager;

/**
 * 本地配置：请求重试次数
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private int retryCount = 3;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
