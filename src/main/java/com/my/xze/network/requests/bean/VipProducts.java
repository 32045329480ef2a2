/*
 * Product record with read-only fields; realprice is kept as a String, so it must be parsed before
 * arithmetic, while quantity is an int.
 */
package com.my.xze.network.requests.bean;

/**
 * 会员 / 加油包商品
 */
public class VipProducts {
    private String productid;
    private String productname;
    private String realprice;
    private int quantity;

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public String getRealprice() {
        return realprice;
    }

    public int getQuantity() {
        return quantity;
    }
}
