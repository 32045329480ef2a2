/*
 * Image generation response with two status layers: the outer code and msg, and a second code and
 * msg inside data for the business outcome. results is a single string holding the image address,
 * not a list.
 */
package com.my.xze.network.requests.bean;

/**
 * 生图（1080）的返回：code "0" 成功，data.results 为图片地址；data 里的 code / msg 为业务提示
 */
public class PaintResultBean {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String results;
        private String code;
        private String msg;

        public String getResults() {
            return results;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
