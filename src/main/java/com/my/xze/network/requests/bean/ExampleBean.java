/*
 * Plain example entry with a public title, a subtitle and the content placed into the input box.
 */
package com.my.xze.network.requests.bean;

/**
 * 示例：标题、副标题与填入输入框的内容
 */
public class ExampleBean {
    public String title;
    public String subtitle;
    public String content;
}
