/*
 * Converts between date strings and second-based timestamps, parsing and formatting with the given
 * pattern and Locale.CHINA.
 */
package com.my.baseutils.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换：时间戳均为秒
 */
public class TimeUtils {

    /** 按 pattern 解析日期，返回秒级时间戳；解析失败返回 "0" */
    public static String dateToTimestamp(String date, String pattern) {
        try {
            // Integer division drops the milliseconds, e.g. 1700000000999 ms gives "1700000000";
            // any failure, including a null or unparsable date, returns "0".
            return "" + new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime() / 1000;
        } catch (Exception e) {
            return "0";
        }
    }

    /** 秒级时间戳按 pattern 格式化 */
    public static String timestampToDate(String seconds, String pattern) {
        // A non-numeric seconds string throws NumberFormatException, which is not caught here.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
    }
}
