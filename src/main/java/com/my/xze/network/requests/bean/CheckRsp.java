/*
 * Base status model that holds code and msg as strings; NetBean extends it for responses whose
 * data is text.
 */
package com.my.xze.network.requests.bean;

/**
 * 返回体的状态部分：code 为 "0" 表示成功，否则 msg 为原因
 */
public class CheckRsp {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
