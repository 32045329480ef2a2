package com.my.xze.network.requests.bean;

/**
 * 选项（语气、人称、体裁等）：id、标题、图标与背景
 */
public class TextBean {
    public int id;
    public String title;
    public int imgId;
    public int bgId;

    public TextBean() {
    }

    public TextBean(int id, String title, int imgId) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
    }

    public TextBean(int id, String title, int imgId, int bgId) {
        this(id, title, imgId);
        this.bgId = bgId;
    }
}
