/*
 * Reply whose data is a task result; the other fields and getters are inherited from CheckRsp.
 */
package com.my.xze.network.requests.bean;

/**
 * data 为任务结果对象的返回体
 */
public class TwRsp extends CheckRsp {
    private TWData data;

    public TWData getData() {
        return data;
    }
}
