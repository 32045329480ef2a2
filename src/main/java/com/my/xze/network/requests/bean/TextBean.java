package com.my.xze.network.requests.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通用条目：id、标题、内容与选中状态（分类标签、引导问题等）；语气等选项另有图标 imgId 与背景 bgId
 */
public class TextBean implements Parcelable {
    public int id;
    public String title;
    public String content;
    public boolean selected;
    public int imgId;
    public int bgId;

    public TextBean() {
    }

    public TextBean(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public TextBean(int id, String title, int imgId) {
        this(id, title);
        this.imgId = imgId;
    }

    public TextBean(int id, String title, int imgId, int bgId) {
        this(id, title, imgId);
        this.bgId = bgId;
    }

    protected TextBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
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
}
