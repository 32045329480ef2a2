/*
 * Response object mapped by Gson for chat replies. code is kept as Object because it may come as a
 * number or a string, so every check compares String.valueOf(code) with text. The payload may
 * arrive under "data" or "answer". getChatInfo reduces the payload to its result text, giving ""
 * when no payload exists.
 */
package com.my.xze.network.requests.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @ClassName: StreamChatInfo
 * @Description: 请求返回体中数据结构的实体类
 */
public class StreamChatInfo {

    public StreamChatInfo chatInfo;
    /**
     * Declared as Object. Gson turns a JSON number into a Double for this type, so a numeric 0
     * becomes 0.0, while a JSON string stays a String.
     */
    public Object code;
    /**
     * Gson fills this field from either the "data" key or the "answer" key.
     */
    @SerializedName(value = "data", alternate = {"answer"})
    public Data data;
    public String msg;
    public String message;
    public String id;
    public List<String> results;
    public String question;
    public String platform;

    /**
     * For example, code "0" as a string gives "0", and the number 0 gives Double 0.0, whose text
     * is "0.0"; both count as success. A null code is never success.
     */
    public boolean isSuccess() {
        if (code == null) {
            return false;
        }
        return "0".equals(String.valueOf(code)) || "0.0".equals(String.valueOf(code));
    }

    /**
     * True only when String.valueOf(code) is exactly "400". A null code becomes "null", which
     * gives false.
     */
    public boolean isQuotaExceeded() {
        return "400".equals(String.valueOf(code));
    }

    /**
     * Matches only the exact string "AW-200100".
     */
    public boolean isSensitiveWordError() {
        return "AW-200100".equals(String.valueOf(code));
    }

    /**
     * Returns "" only when data is missing. If data is present but its result is absent, this
     * returns null.
     */
    public String getChatInfo() {
        if (data == null) {
            return "";
        }
        return data.getResult();
    }

    public static class Data {
        private String result;
        private boolean needClearHistory;
        private boolean isEnd;
        private String sentenceId;
        private String outputContent;
        private String inputContent;
        /**
         * Kept as a boxed Boolean so that a missing field stays null, which is distinct from an
         * explicit false.
         */
        private Boolean pass;
        private List<String> illegalTexts;
        private String suggestion;
        private String vendor;
        private String banRound;
        private String reasoningResult;

        public String getBanRound() {
            return banRound;
        }
        public List<String> getIllegalTexts() {
            return illegalTexts;
        }
        public String getInputContent() {
            return inputContent;
        }
        public String getOutputContent() {
            return outputContent;
        }
        public Boolean getPass() {
            return pass;
        }
        public String getReasoningResult() {
            return reasoningResult;
        }
        public String getResult() {
            return result;
        }
        public String getSentenceId() {
            return sentenceId;
        }
        public String getSuggestion() {
            return suggestion;
        }
        public String getVendor() {
            return vendor;
        }
        /**
         * @return the isEnd
         */
        public boolean isIsEnd() {
            return isEnd;
        }
        public boolean isNeedClearHistory() {
            return needClearHistory;
        }
        public void setBanRound(String banRound) {
            this.banRound = banRound;
        }
        public void setIllegalTexts(List<String> illegalTexts) {
            this.illegalTexts = illegalTexts;
        }
        public void setInputContent(String inputContent) {
            this.inputContent = inputContent;
        }
        /**
         * @param isEnd
         *            the isEnd to set
         */
        public void setIsEnd(boolean isEnd) {
            this.isEnd = isEnd;
        }
        public void setNeedClearHistory(boolean needClearHistory) {
            this.needClearHistory = needClearHistory;
        }
        public void setOutputContent(String outputContent) {
            this.outputContent = outputContent;
        }
        public void setPass(Boolean pass) {
            this.pass = pass;
        }
        public void setReasoningResult(String reasoningResult) {
            this.reasoningResult = reasoningResult;
        }
        public void setResult(String result) {
            this.result = result;
        }
        public void setSentenceId(String sentenceId) {
            this.sentenceId = sentenceId;
        }
        public void setSuggestion(String suggestion) {
            this.suggestion = suggestion;
        }
        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

    }
}
