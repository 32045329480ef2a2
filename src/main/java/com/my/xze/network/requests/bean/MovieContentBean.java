/*
 * One mutable segment of movie commentary text with a flag for whether it has been rewritten. Both
 * fields have setters so a list can edit segments in place.
 */
package com.my.xze.network.requests.bean;

/**
 * 电影解说文案的一段：content 文字，edit 是否已改写
 */
public class MovieContentBean {
    private String content;
    private boolean edit;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
