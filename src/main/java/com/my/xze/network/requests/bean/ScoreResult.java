/*
 * Essay scoring response. code and message give the outcome, and data carries the overall grade as
 * an int, per-criterion ScoreBean items, and the evaluation and suggestion texts. Callers reach
 * scores through getData().getScoreInfo(), so a null data breaks that chain.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * 作文评分结果：code 0 成功，200303 次数不足；data 为总评等级（1-4）、各项得分、评语与建议
 */
public class ScoreResult {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int totalScoreType;
        private List<ScoreBean> scoreInfo;
        private String evaluate;
        private String suggest;

        public int getTotalScoreType() {
            return totalScoreType;
        }

        public List<ScoreBean> getScoreInfo() {
            return scoreInfo;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public String getSuggest() {
            return suggest;
        }
    }
}
