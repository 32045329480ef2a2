/*
 * Public-field response model. code and message describe the outcome, and data.results holds the
 * returned strings as a list.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * 1009 等接口的返回体：code 200 成功（0 / 200303 见作文批改），400 失败并带 message
 */
public class ChatInfo {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public List<String> results;
    }
}
