package com.my.xze.network.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.xze.XzeApplication;
import com.my.xze.network.requests.bean.FavoriteRecords;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：收藏的回答（favorite_records）
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static volatile AppDatabase instance;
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

    public static FavoriteDao favoriteDao() {
        return getInstance().favoriteDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorite_records (id INTEGER PRIMARY KEY AUTOINCREMENT, record TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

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
            records.id = c.getLong(0);
            records.record = c.getString(1);
            return records;
        }
    }
}
