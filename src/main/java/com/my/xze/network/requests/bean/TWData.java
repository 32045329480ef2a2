/*
 * Read-only task result holder; code is kept as a String, so compare it as text, and any field the
 * reply omits reads null.
 */
package com.my.xze.network.requests.bean;

/**
 * 任务结果：realId 为任务 id；code 非空时是业务码（如 200303），msg 为说明
 */
public class TWData {
    private String realId;
    private String code;
    private String msg;

    public String getRealId() {
        return realId;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
