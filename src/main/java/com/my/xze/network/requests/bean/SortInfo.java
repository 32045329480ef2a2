package com.my.xze.network.requests.bean;

import java.util.ArrayList;

/**
 * 年终专题：根节点的 sorts 为专题列表；每个专题有分类 type、标题、提示词 id、要填写的项 creaters 与示例 example
 */
public class SortInfo {
    public ArrayList<SortInfo> sorts;
    public String type;
    public String title;
    public String desc;
    public String promptId;
    public ArrayList<String> creaters;
    public ArrayList<String> example;
}
