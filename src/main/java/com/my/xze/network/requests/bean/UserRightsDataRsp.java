/*
 * User-rights reply; getData or getNumberdetail returns null when the reply lacks that level.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * 用户权益（10006）
 */
public class UserRightsDataRsp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Numberdetail> numberdetail;

        public List<Numberdetail> getNumberdetail() {
            return numberdetail;
        }
    }
}
