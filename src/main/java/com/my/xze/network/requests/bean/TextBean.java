package com.my.xze.network.requests.bean;

/**
 * 带图标的文字条目（如用户评价：昵称、内容、星级、头像）
 */
public class TextBean {
    public String name;
    public String text;
    public int star;
    public int icon;

    public TextBean(String name, String text, int star, int icon) {
        this.name = name;
        this.text = text;
        this.star = star;
        this.icon = icon;
    }
}
