package com.my.xze.network.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.xze.XzeApplication;
import com.my.xze.network.requests.bean.HistoryRecords;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：保存的创作记录（history_records）
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static AppDatabase instance;

    private AppDatabase(Context context) {
        super(context, "xze.db", null, 1);
    }

    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            instance = new AppDatabase(XzeApplication.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history_records (id INTEGER PRIMARY KEY AUTOINCREMENT, record TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 与 record 文本相同的记录，没有时为 null */
    public HistoryRecords findRecord(String record) {
        try (Cursor c = getReadableDatabase().query("history_records", null, "record = ?", new String[]{record}, null, null, null, "1")) {
            return c.moveToFirst() ? read(c) : null;
        }
    }

    public void insertRecord(HistoryRecords records) {
        ContentValues values = new ContentValues();
        values.put("record", records.record);
        values.put("time", records.time == 0 ? System.currentTimeMillis() : records.time);
        records.id = getWritableDatabase().insert("history_records", null, values);
    }

    /** 全部记录，新的在前 */
    public List<HistoryRecords> getAllRecords() {
        List<HistoryRecords> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("history_records", null, null, null, null, null, "id DESC")) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    private static HistoryRecords read(Cursor c) {
        HistoryRecords r = new HistoryRecords();
        r.id = c.getLong(c.getColumnIndexOrThrow("id"));
        r.record = c.getString(c.getColumnIndexOrThrow("record"));
        r.time = c.getLong(c.getColumnIndexOrThrow("time"));
        return r;
    }
}
