/*
 * Paged points-record reply; getData or getRecords returns null when the reply lacks that level.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * 积分记录分页（10093）
 */
public class UseHistoryRsp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Record> records;

        public List<Record> getRecords() {
            return records;
        }
    }
}
