/*
 * Plain essay paragraph model. changes nests further ParagraphInfo items for its revisions, and
 * isShowChange is a display toggle.
 */
package com.my.xze.manager.bean;

import java.util.List;

/**
 * 作文的一个段落：内容、字数、修改要求，以及它的修改记录 changes
 */
public class ParagraphInfo {
    public int id;
    public boolean isShowChange;
    public String require;
    public String paragraph;
    public String number;
    public List<ParagraphInfo> changes;
}
