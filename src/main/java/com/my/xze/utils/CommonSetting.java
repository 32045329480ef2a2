package com.my.xze.utils;

/**
 * 本地使用次数与限额（SharedPreferences）：AI 写作、高级改写、文本比较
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

    public int getSeniorLimit() {
        return getInt("senior_limit", 3);
    }

    public int getSeniorNum() {
        return getInt("senior_num", 0);
    }

    public int getCompareTextNum() {
        return getInt("compare_text_num", 0);
    }

    public void setCompareTextNum(String num) {
        SPUtils.put("compare_text_num", num);
    }

    private int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(String.valueOf(SPUtils.get(key, String.valueOf(defaultValue))));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
