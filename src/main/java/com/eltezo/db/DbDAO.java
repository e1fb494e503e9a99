package com.eltezo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local database of the door-lock records, one table keyed by the lock's uid.
 */
public class DbDAO {
    private static final String DB_NAME = "door_lock.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "door_lock_info";

    private static DbDAO instance;
    private final DbHelper mHelper;

    private DbDAO(Context context) {
        mHelper = new DbHelper(context.getApplicationContext());
    }

    public static synchronized DbDAO getInstance(Context context) {
        if (instance == null) {
            instance = new DbDAO(context);
        }
        return instance;
    }

    /**
     * The records of one lock, oldest first.
     */
    public synchronized List<AlarmInfo> findDoorLockInfo(int uid) {
        List<AlarmInfo> list = new ArrayList<AlarmInfo>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{"_id", "uid", "time", "content"}, "uid = ?",
                new String[]{String.valueOf(uid)}, null, null, "time ASC, _id ASC");
        try {
            while (cursor.moveToNext()) {
                AlarmInfo info = new AlarmInfo();
                info.setId(cursor.getInt(0));
                info.setUid(cursor.getInt(1));
                info.setTime(cursor.getLong(2));
                info.setContent(cursor.getString(3));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes every record of one lock.
     */
    public synchronized void deleteDoorLockInfo(int uid) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.delete(TABLE, "uid = ?", new String[]{String.valueOf(uid)});
    }

    /**
     * Closes the database; the next query opens it again.
     */
    public synchronized void close() {
        mHelper.close();
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, time INTEGER, content TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
