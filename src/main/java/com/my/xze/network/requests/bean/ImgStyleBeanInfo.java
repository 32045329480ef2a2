/*
 * Drawing style dictionary holding a list of styles, each with its id, title and preview image
 * URL, all as strings. The nested type is named stylesInfo with a lowercase first letter.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * 绘画风格词典（1185 GetSampleDict）：styles 为风格 id、名称与示意图
 */
public class ImgStyleBeanInfo {
    private List<stylesInfo> styles;

    public List<stylesInfo> getStyles() {
        return styles;
    }

    public static class stylesInfo {
        private String styleId;
        private String title;
        private String url;

        public String getStyleId() {
            return styleId;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
