/*
 * Sample drawing list model whose DataInfo items are Parcelable, so a single sample can be passed
 * between Android components. The fields are written and read as strings in one fixed order.
 */
package com.my.xze.network.requests.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * AI 绘画的示例作品（1183 GetSampleModelPaint）：data 为作品列表，作品带提示词、比例与风格类型
 */
public class AiDrawInfo2 {
    private List<DataInfo> data;

    public List<DataInfo> getData() {
        return data;
    }

    public static class DataInfo implements Parcelable {
        private String id;
        private String type_id;
        private String pic_url;
        private String prompt;
        private String resolution;

        public String getType_id() {
            return type_id;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getPrompt() {
            return prompt;
        }

        public String getResolution() {
            return resolution;
        }

        /**
         * Reads in exactly the order writeToParcel writes: id, type_id, pic_url, prompt,
         * resolution. Adding a field means adding it at the same position in both methods.
         */
        protected DataInfo(Parcel in) {
            id = in.readString();
            type_id = in.readString();
            pic_url = in.readString();
            prompt = in.readString();
            resolution = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(type_id);
            dest.writeString(pic_url);
            dest.writeString(prompt);
            dest.writeString(resolution);
        }

        /**
         * Returns 0 because no file descriptors are carried in the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required by Parcelable to rebuild DataInfo objects and arrays from a Parcel; it calls
         * the Parcel constructor.
         */
        public static final Creator<DataInfo> CREATOR = new Creator<DataInfo>() {
            @Override
            public DataInfo createFromParcel(Parcel in) {
                return new DataInfo(in);
            }

            @Override
            public DataInfo[] newArray(int size) {
                return new DataInfo[size];
            }
        };
    }
}
