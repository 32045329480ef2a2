/*
 * SQLite store for saved creation records and favorited answers, opened through a lazily built
 * singleton on the application context. Two inner DAOs share the helper's databases: HistoryDao
 * keeps text with a time, and FavoriteDao keeps text only. Inserts write the new row id back into
 * the passed object. Lookups match the record text exactly and return one hit, and getAll lists
 * rows with the newest id first.
 */
package com.my.xze.network.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.xze.XzeApplication;
import com.my.xze.network.requests.bean.FavoriteRecords;
import com.my.xze.network.requests.bean.HistoryRecords;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：保存的创作记录（history_records）与收藏的回答（favorite_records）
 */
public class AppDatabase extends SQLiteOpenHelper {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built helper to other
     * threads.
     */
    private static volatile AppDatabase instance;
    private final HistoryDao historyDao = new HistoryDao();
    private final FavoriteDao favoriteDao = new FavoriteDao();

    private AppDatabase(Context context) {
        super(context, "xze.db", null, 1);
    }

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = new AppDatabase(XzeApplication.getContext());
                }
            }
        }
        return instance;
    }

    public static HistoryDao getHistoryDao() {
        return getInstance().historyDao;
    }

    public void insert(HistoryRecords records) {
        historyDao.insert(records);
    }

    public static FavoriteDao favoriteDao() {
        return getInstance().favoriteDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when xze.db is first created at version 1. Both tables use autoincrement ids,
        // which the DAOs copy back into their records.
        db.execSQL("CREATE TABLE history_records (id INTEGER PRIMARY KEY AUTOINCREMENT, record TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE favorite_records (id INTEGER PRIMARY KEY AUTOINCREMENT, record TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inner, non-static class, so its methods can reach the outer helper's getReadableDatabase and
     * getWritableDatabase.
     */
    public class HistoryDao {
        /** 与 record 文本相同的记录，没有时为 null */
        public HistoryRecords findByRecord(String record) {
            // Exact text match with LIMIT 1, so among duplicate texts only one row comes back; no
            // match gives null.
            try (Cursor c = getReadableDatabase().rawQuery(
                    "SELECT id, record, time FROM history_records WHERE record = ? LIMIT 1", new String[]{record})) {
                return c.moveToFirst() ? read(c) : null;
            }
        }

        public void insert(HistoryRecords records) {
            ContentValues values = new ContentValues();
            values.put("record", records.record);
            // A time of 0 means unset and is replaced by the current milliseconds. For example,
            // records.time 0 stores the current time, while 1500 stores 1500.
            values.put("time", records.time == 0 ? System.currentTimeMillis() : records.time);
            // SQLiteDatabase.insert returns the new row id, or -1 on error, and that value is
            // written into records.id.
            records.id = getWritableDatabase().insert("history_records", null, values);
        }

        /** 全部记录，新的在前 */
        public List<HistoryRecords> getAll() {
            List<HistoryRecords> list = new ArrayList<>();
            try (Cursor c = getReadableDatabase().rawQuery(
                    "SELECT id, record, time FROM history_records ORDER BY id DESC", null)) {
                while (c.moveToNext()) {
                    list.add(read(c));
                }
            }
            return list;
        }

        private HistoryRecords read(Cursor c) {
            HistoryRecords records = new HistoryRecords();
            // Column indexes follow the SELECT order id, record, time, so every query feeding read
            // must keep that order.
            records.id = c.getLong(0);
            records.record = c.getString(1);
            records.time = c.getLong(2);
            return records;
        }
    }

    /**
     * Instance shortcuts that delegate to favoriteDao, alongside the static favoriteDao()
     * accessor.
     */
    public FavoriteRecords findRecord(String record) {
        return favoriteDao.findByRecord(record);
    }

    public void insertRecord(FavoriteRecords records) {
        favoriteDao.insert(records);
    }

    public class FavoriteDao {
        public FavoriteRecords findByRecord(String record) {
            try (Cursor c = getReadableDatabase().rawQuery(
                    "SELECT id, record FROM favorite_records WHERE record = ? LIMIT 1", new String[]{record})) {
                return c.moveToFirst() ? read(c) : null;
            }
        }

        public void insert(FavoriteRecords records) {
            ContentValues values = new ContentValues();
            values.put("record", records.record);
            // As with history, the row id or -1 is written back into records.id; this table has no
            // time column.
            records.id = getWritableDatabase().insert("favorite_records", null, values);
        }

        public List<FavoriteRecords> getAll() {
            List<FavoriteRecords> list = new ArrayList<>();
            try (Cursor c = getReadableDatabase().rawQuery(
                    "SELECT id, record FROM favorite_records ORDER BY id DESC", null)) {
                while (c.moveToNext()) {
                    list.add(read(c));
                }
            }
            return list;
        }

        private FavoriteRecords read(Cursor c) {
            FavoriteRecords records = new FavoriteRecords();
            // Reads id and record by position, matching the column order of both favorite SELECT
            // statements.
            records.id = c.getLong(0);
            records.record = c.getString(1);
            return records;
        }
    }
}
