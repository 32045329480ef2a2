/*
 * Remaining quota per benefit group. All fields are boxed, so an absent value stays null, and
 * unboxing it into an int or double throws NullPointerException.
 */
package com.my.xze.network.requests.bean;

/**
 * 一项权益的剩余数量：sellgroup 3 为积分；remainingfree 赠送、remainingquantity 购买、oil 加油包
 */
public class Numberdetail {
    private Integer sellgroup;
    private Double remainingfree;
    private Double remainingquantity;
    private Double oil;

    public Integer getSellgroup() {
        return sellgroup;
    }

    public Double getRemainingfree() {
        return remainingfree;
    }

    public Double getRemainingquantity() {
        return remainingquantity;
    }

    public Double getOil() {
        return oil;
    }
}
