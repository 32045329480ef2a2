/*
 * Read-only holder for a non-streamed reply; nothing in the class sets its fields, so an unset
 * code reads 0 and message, data or results read null.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * 流式接口的非流式返回体：code 200 时 data.results 为结果，否则 message 为原因
 */
public class StreamChatErrInfo {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> results;

        public List<String> getResults() {
            return results;
        }
    }
}
