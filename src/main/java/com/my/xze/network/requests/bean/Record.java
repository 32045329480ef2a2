/*
 * One point record with its title, amount and creation time, all kept as strings exactly as
 * received.
 */
package com.my.xze.network.requests.bean;

/**
 * 一条积分记录：说明、积分数、时间
 */
public class Record {
    private String title;
    private String number;
    private String createtime;

    public String getTitle() {
        return title;
    }

    public String getNumber() {
        return number;
    }

    public String getCreatetime() {
        return createtime;
    }
}
