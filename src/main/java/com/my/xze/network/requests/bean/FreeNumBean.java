/*
 * Free-count response model. The remaining count arrives as a string in data.results and must be
 * parsed before it can be used in calculations.
 */
package com.my.xze.network.requests.bean;

/**
 * 1016 免费次数的返回体：data.results 为剩余次数
 */
public class FreeNumBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String results;

        public String getResults() {
            return results;
        }
    }
}
