/*
 * Shared model for both template categories and templates; category entries fill only cateid and
 * catename. It is Serializable, so an item can be put into an Intent or Bundle.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;

/**
 * 办公模板（PPT / Word）：分类项只有 cateid、catename；模板项另有 title、cover
 */
public class OfficeDTO implements Serializable {
    private String title;
    private String cover;
    private String cateid;
    private String catename;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getCateid() {
        return cateid;
    }

    public String getCatename() {
        return catename;
    }
}
