/*
 * Favorite row mirrored by AppDatabase; id is the row id written back after insert.
 */
package com.my.xze.network.requests.bean;

/**
 * 收藏的一条回答
 */
public class FavoriteRecords {
    public long id;
    public String record;
}
