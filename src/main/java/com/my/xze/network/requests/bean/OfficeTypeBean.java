/*
 * Category list model with the same shape as OfficeBean: OfficeDTO lists for presentations and
 * documents.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * 模板分类：演示文稿分类（ppts）与文档分类（words）
 */
public class OfficeTypeBean {
    private List<OfficeDTO> ppts;
    private List<OfficeDTO> words;

    public List<OfficeDTO> getPpts() {
        return ppts;
    }

    public List<OfficeDTO> getWords() {
        return words;
    }
}
