package com.eltezo.db;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.SparseArray;

import com.eltezo.demo_door.Constants;
import com.eltezo.demo_door.R;
import com.eltezo.demo_door.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Local database of the door-lock records, one table keyed by the lock's uid. From its first use on
 * (the lock screen opens it) it records every operation a lock reports (Constants.ACTION_UPDATE_DOOR_LOCK_DATA).
 */
public class DbDAO {
    private static final String DB_NAME = "door_lock.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "door_lock_info";

    private static DbDAO instance;
    private final DbHelper mHelper;

    private DbDAO(Context context) {
        final Context app = context.getApplicationContext();
        mHelper = new DbHelper(app);
        BroadcastReceiver recorder = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                insertDoorLockInfo(intent.getIntExtra("doorlockuid", 0), System.currentTimeMillis(),
                        describe(app, intent.getIntExtra("doorlockdata", 0), intent.getIntExtra("doorlockfalg", 0)));
            }
        };
        IntentFilter filter = new IntentFilter(Constants.ACTION_UPDATE_DOOR_LOCK_DATA);
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(recorder, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(recorder, filter);
        }
    }

    /** A lock report as text: the way (byte 2 of data), the state (byte 3) and the result, e.g. "Remote Open Succeeded". */
    private static String describe(Context context, int data, int flag) {
        SparseArray<String> ways = new SparseArray<String>();
        ways.put(0, context.getString(R.string.str_device_door_lock_way_key));
        ways.put(2, context.getString(R.string.str_device_door_lock_way_fp));
        ways.put(3, context.getString(R.string.str_device_door_lock_way_card));
        ways.put(14, context.getString(R.string.str_device_door_lock_way_handkey));
        ways.put(15, context.getString(R.string.str_device_door_lock_way_remote));
        SparseArray<String> states = new SparseArray<String>();
        states.put(1, context.getString(R.string.str_device_door_lock_state_close));
        states.put(2, context.getString(R.string.str_device_door_lock_state_open));
        states.put(3, context.getString(R.string.str_device_door_lock_state_illegal_open));
        states.put(5, context.getString(R.string.str_device_door_lock_state_illegal_card));
        byte[] bytes = Tool.IntToBytes(data);
        return ways.get(bytes[2], "") + " " + states.get(bytes[3], "") + " " + context.getString(
                flag == 0 ? R.string.str_device_door_lock_falg_suc : R.string.str_device_door_lock_falg_fail);
    }

    /**
     * Records one operation of a lock.
     */
    public synchronized void insertDoorLockInfo(int uid, long time, String content) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("time", time);
        values.put("content", content);
        mHelper.getWritableDatabase().insert(TABLE, null, values);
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
