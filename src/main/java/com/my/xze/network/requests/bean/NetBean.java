package com.my.xze.network.requests.bean;

/**
 * data 为字符串（其内容是 JSON）的返回体，如 1018 字典接口
 */
public class NetBean extends CheckRsp {
    private String data;

    public String getData() {
        return data;
    }
}
