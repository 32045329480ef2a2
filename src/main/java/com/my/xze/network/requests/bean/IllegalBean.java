/*
 * Sensitive word check result. illegalTexts lists the matched words and result holds the
 * explanation; both are read only through getters.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * 敏感词结果（流式错误块的 msg 中的 JSON）：illegalTexts 为命中的词，result 为说明
 */
public class IllegalBean {
    private List<String> illegalTexts;
    private String result;

    public List<String> getIllegalTexts() {
        return illegalTexts;
    }

    public String getResult() {
        return result;
    }
}
