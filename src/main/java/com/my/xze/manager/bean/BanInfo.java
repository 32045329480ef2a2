/*
 * Ban record keyed by userid, which PaymentManager compares against the requested user.
 */
package com.my.xze.manager.bean;

/**
 * 用户封禁信息
 */
public class BanInfo {
    public String userid;
}
