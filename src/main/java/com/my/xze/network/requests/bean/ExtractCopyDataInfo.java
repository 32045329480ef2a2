/*
 * Parsed share link model in which type decides which fields apply: playAddr and size for a video,
 * pics for an image post. size arrives as text in megabytes, so it must be parsed before any
 * arithmetic.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * 分享链接解析结果：type 1 为视频（size 单位 MB，playAddr 播放地址），type 2 为图文（pics 图片地址）
 */
public class ExtractCopyDataInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private String size;
        private String playAddr;
        private List<String> pics;

        public int getType() {
            return type;
        }

        public String getSize() {
            return size;
        }

        public String getPlayAddr() {
            return playAddr;
        }

        public List<String> getPics() {
            return pics;
        }
    }
}
