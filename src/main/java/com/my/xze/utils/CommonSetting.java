package com.my.xze.utils;

/**
 * 本地使用次数与限额（SharedPreferences）
 */
public class CommonSetting {
    private static final CommonSetting INSTANCE = new CommonSetting();

    public static CommonSetting instance() {
        return INSTANCE;
    }

    public int getAIWriteLimit() {
        return getInt("ai_write_limit", 3);
    }

    public int getAIWriteNum() {
        return getInt("ai_write_num", 0);
    }

    private int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(String.valueOf(SPUtils.get(key, String.valueOf(defaultValue))));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
