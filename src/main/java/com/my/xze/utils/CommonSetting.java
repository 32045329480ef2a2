/*
 * A singleton facade over SPUtils that reads and writes the app's stored settings under fixed
 * keys; numeric counters are kept as strings and parsed on read.
 */
package com.my.xze.utils;

/**
 * 本地设置：会员状态（"1" 为会员）、会员到期时间、背景音乐名，保存在 SPUtils 中
 */
public class CommonSetting {
    private static final CommonSetting INSTANCE = new CommonSetting();

    public static CommonSetting instance() {
        return INSTANCE;
    }

    public String getVipStatus() {
        return (String) SPUtils.get("vip_status", "");
    }

    public void setVipStatus(String status) {
        SPUtils.put("vip_status", status);
    }

    public String getVipEndTime() {
        return (String) SPUtils.get("vip_end_time", "");
    }

    public void setVipEndTime(String endTime) {
        SPUtils.put("vip_end_time", endTime);
    }

    public void setBackgroundMusicName(String name) {
        SPUtils.put("background_music_name", name);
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
            // The default is passed as a string and the stored value is stringified before
            // parsing, so a missing key yields the default and unparsable text falls back to it.
            // Example: stored "5" gives 5, stored "abc" gives the default.
            return Integer.parseInt(String.valueOf(SPUtils.get(key, String.valueOf(defaultValue))));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
