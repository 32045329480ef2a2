/*
 * Describes a list response: a descinfo text, a status string and a list of DataBean items. Only
 * the nested item type is Serializable, so single items can be handed between screens in Intent or
 * Bundle extras while the outer wrapper cannot. All fields default to null or 0 until a setter or
 * a deserializer fills them.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;
import java.util.List;

public class PaintListBean{

    private String descinfo;
    private String status;
    /**
     * Stays null when the response carries no data, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public String getDescinfo() {
        return descinfo;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Serializable, so every field must stay a serializable type; today they are Strings and one
     * int. Adding a non-serializable field would make serializing an item fail at runtime.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String type_id;
        private String pic_url;
        private String prompt;
        private String state;
        private String resolution;
        /**
         * Unlike the string pic_url, this is an int and stays 0 unless it is set.
         */
        private int imagePath;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getResolution() {
            return resolution;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public int getImagePath() {
            return imagePath;
        }

        public void setImagePath(int imagePath) {
            this.imagePath = imagePath;
        }
    }
}
