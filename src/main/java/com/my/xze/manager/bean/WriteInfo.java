/*
 * Plain model of one generated essay. id and numbers are kept as strings, and paragraphs holds
 * ParagraphInfo items.
 */
package com.my.xze.manager.bean;

import java.util.List;

/**
 * 一篇生成的作文：序号、总字数、题目与段落
 */
public class WriteInfo {
    public String id;
    public String numbers;
    public String topic;
    public List<ParagraphInfo> paragraphs;
}
