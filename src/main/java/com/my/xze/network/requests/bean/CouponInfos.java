package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * 优惠券；start_time / end_time 为秒级时间戳，endtime 为 "yyyy-MM-dd HH:mm:ss" 形式的最晚过期时间。
 * 接口返回时券列表在 coupo 中
 */
public class CouponInfos {
    public String id;
    public String price;
    public String desc;
    public String start_time;
    public String end_time;
    public String endtime;
    public List<CouponInfos> coupo;
}
