package com.my.xze.network.requests.bean;

/**
 * 图片审核结果：conclusion 为 "合规" 或 "不合规"
 */
public class ImgCensor {
    public String conclusion;
}
