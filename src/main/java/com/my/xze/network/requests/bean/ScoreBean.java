/*
 * One scoring criterion built through its constructor. id and type are stored, but only name and
 * score have getters, and score stays a string.
 */
package com.my.xze.network.requests.bean;

/**
 * 作文评分的一项标准：id、type、name 名称、score 分值
 */
public class ScoreBean {
    private String id;
    private String type;
    private String name;
    private String score;

    public ScoreBean(String id, String type, String name, String score) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }
}
