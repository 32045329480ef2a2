package com.my.xze.network.requests.bean;

/**
 * 1018 "articleType" 字典项：文章体裁
 */
public class ArticleTypeBean {
}
