/*
 * General item shared by several lists, with groups of fields filled by different constructors: id
 * and title (plus imgId and bgId), style entries with a second entry in mTextBean, and review
 * entries. Constructors chain, each adding fields to a smaller one. Only id, title, content and
 * selected are written to and read from a Parcel, in that order; every other field comes back at
 * its default after unparcelling.
 */
package com.my.xze.network.requests.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通用条目：id、标题、内容与选中状态（分类标签、引导问题等）
 */
public class TextBean implements Parcelable {
    public int id;
    public String title;
    public String content;
    public boolean selected;
    // AI 绘画的风格 / 比例：styleId（比例时为 "1:1" 这类比例名）、title（比例时为像素 "1024:1024"）、
    // 本地图 imgRes 或网络图 imgUrl，mTextBean 为同一格里的第二个风格
    public String styleId;
    public String imgUrl;
    public int imgRes;
    public TextBean mTextBean;
    // 用户评价：昵称、内容、星级、头像
    public String name;
    public String text;
    public int star;
    public int icon;

    public TextBean() {
    }

    public TextBean(int id, String styleId, String title, int imgRes) {
        this.id = id;
        this.styleId = styleId;
        this.title = title;
        this.imgRes = imgRes;
    }

    /**
     * Chains to the four-argument constructor, so styleId, title and imgRes are set before the
     * second entry is attached.
     */
    public TextBean(int id, String styleId, String title, int imgRes, TextBean second) {
        this(id, styleId, title, imgRes);
        this.mTextBean = second;
    }

    public TextBean(int id, String styleId, String title, int imgRes, boolean selected, TextBean second) {
        this(id, styleId, title, imgRes, second);
        this.selected = selected;
    }

    public TextBean(String name, String text, int star, int icon) {
        this.name = name;
        this.text = text;
        this.star = star;
        this.icon = icon;
    }

    public TextBean(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Reads in exactly the order writeToParcel writes; ToolsBean calls this first and then reads
     * its own fields, so changing the order here breaks both classes.
     */
    protected TextBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        // selected travels as one byte: 1 for true, 0 for false.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild instances; ToolsBean also rebuilds its questionList entries
     * through it.
     */
    public static final Creator<TextBean> CREATOR = new Creator<TextBean>() {
        @Override
        public TextBean createFromParcel(Parcel in) {
            return new TextBean(in);
        }

        @Override
        public TextBean[] newArray(int size) {
            return new TextBean[size];
        }
    };
    /**
     * imgId and bgId are set only by the two constructors below, which chain through (id, title).
     */
    public int imgId;
    public int bgId;

    public TextBean(int id, String title, int imgId) {
        this(id, title);
        this.imgId = imgId;
    }

    public TextBean(int id, String title, int imgId, int bgId) {
        this(id, title, imgId);
        this.bgId = bgId;
    }
}
