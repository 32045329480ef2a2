/*
 * Share response model with shareUuid nested one level down inside data.
 */
package com.my.xze.network.requests.bean;

/**
 * 1155 分享接口的返回体：data.shareUuid
 */
public class Data {
    public ShareData data;

    public static class ShareData {
        public String shareUuid;
    }
}
