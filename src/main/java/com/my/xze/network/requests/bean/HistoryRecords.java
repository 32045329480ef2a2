/*
 * History row for AppDatabase; a time of 0 at insert means the current time is stored.
 */
package com.my.xze.network.requests.bean;

/**
 * 本地保存的创作记录（历史记录 / 收藏）：record 为文本
 */
public class HistoryRecords {
    public long id;
    public String record;
    public long time;
}
