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

    public TextBean() {
    }

    public TextBean(int id, String title) {
        this.id = id;
        this.title = title;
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
