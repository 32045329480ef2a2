/*
 * Extends the base item with a category type, description, opening lines and a list of guide
 * questions, and carries them through a Parcel after the base fields.
 */
package com.my.xze.network.requests.bean;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * 创作助手工具：所属分类 type、简介、引导问题，以及可选的开场白（firstContent 用户 / secondContent 助手）
 */
public class ToolsBean extends TextBean {
    public int type;
    public String desc;
    public String firstContent;
    public String secondContent;
    public List<TextBean> questionList;

    public ToolsBean() {
    }

    /**
     * super(in) must come first because the base fields lead the parcel; the fields below follow
     * the same order as writeToParcel.
     */
    protected ToolsBean(Parcel in) {
        super(in);
        type = in.readInt();
        desc = in.readString();
        firstContent = in.readString();
        secondContent = in.readString();
        // Entries are rebuilt with TextBean.CREATOR, so each question keeps only the base parcel
        // fields.
        questionList = in.createTypedArrayList(TextBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
        dest.writeString(desc);
        dest.writeString(firstContent);
        dest.writeString(secondContent);
        dest.writeTypedList(questionList);
    }

    public List<TextBean> getQuestionList() {
        return questionList;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Hides TextBean.CREATOR so Parcel finds a creator that returns ToolsBean.
     */
    public static final Creator<ToolsBean> CREATOR = new Creator<ToolsBean>() {
        @Override
        public ToolsBean createFromParcel(Parcel in) {
            return new ToolsBean(in);
        }

        @Override
        public ToolsBean[] newArray(int size) {
            return new ToolsBean[size];
        }
    };
}
