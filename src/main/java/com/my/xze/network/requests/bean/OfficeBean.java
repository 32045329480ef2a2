/*
 * Template list model holding presentation and document entries as OfficeDTO lists.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * 模板列表：演示文稿（ppts）与文档（words）
 */
public class OfficeBean {
    private List<OfficeDTO> ppts;
    private List<OfficeDTO> words;

    public List<OfficeDTO> getPpts() {
        return ppts;
    }

    public List<OfficeDTO> getWords() {
        return words;
    }
}
