/*
 * Product list reply; getData gives the list as received, or null if the reply has none.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * 商品列表（10201）
 */
public class VipProductRsp {
    private List<VipProducts> data;

    public List<VipProducts> getData() {
        return data;
    }
}
