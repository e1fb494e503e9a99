/*
 * Stores accounts, device groups and devices in a local SQLite database, each row holding its
 * object in Java-serialized form in the data column next to its id and, for groups and devices,
 * the owning accountId. One shared instance comes from getInstance, and init must run once with a
 * Context before any other call, since every method works through the helper it creates. Writes
 * serialize with toBytes, reads select rows by column/value pairs and deserialize the data column,
 * and each method opens a connection and closes it before returning. Foreign keys are switched on
 * at open, so removing an account or group also removes its dependent rows.
 */
package com.dratelor.xiaowei.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.dratelor.xiaowei.bean.JVAccount;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.mydevice.Group;
import com.dratelor.xiaowei.utils.MyLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JVDbHelper {

	/**
	 * Public so the table argument of the methods below can name these tables.
	 */
	public static final String GROUP_TABLE = "groups";
	public static final String DEVICE_TABLE = "device";
	public static final String DEVICE_EXT_TABLE = "device_ext";
	public static final String ACCOUNT_TABLE = "account";

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_DATA = "data";

	public static final String GROUP_ID = "groupId";// 设备表引用group的id，分组外键
	public static final String ACCOUNT_ID = "accountId";// 分组表和设备表引用accout的id，管理员外键

	private SQLiteHelper mSqlHelper;

	/**
	 * Raising this number makes onUpgrade drop and recreate all three tables, erasing stored data.
	 */
	public static final int SQL_VERSIOIN = 7;
	public static final String SQL_NAME = "xiaowei.db";

	private static JVDbHelper dbHelper;

	private JVDbHelper() {
	}

	/**
	 * The unlocked check serves the common case; the second check inside the lock stops two
	 * threads that both saw null from creating two instances.
	 */
	public static JVDbHelper getInstance() {
		if (null != dbHelper) {
			return dbHelper;
		}
		synchronized (JVDbHelper.class) {
			if (null != dbHelper) {
				return dbHelper;
			}
			dbHelper = new JVDbHelper();
		}

		return dbHelper;
	}

	public void init(Context context) {
		// SQLiteOpenHelper opens or creates the file lazily, on the first getWritableDatabase or
		// getReadableDatabase call, and onCreate or onUpgrade run at that point.
		mSqlHelper = new SQLiteHelper(context, SQL_NAME, null, SQL_VERSIOIN);
	}

	/** The object as Java serialization writes it: the form kept in the data column. */
	private static byte[] toBytes(Object obj) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bo);
		out.writeObject(obj);
		// Flushing pushes the stream's buffered block data into bo before the array is taken;
		// without it the tail of the object could be missing.
		out.flush();
		byte[] objectBytes = bo.toByteArray();
		out.close();
		bo.close();
		return objectBytes;
	}

	public boolean insertDevice(String table, JVDevice obj, String groupId,
			String accountId) {

		MyLog.e("LOOOG_OTHERS", "insertDevice-" + obj.toString());
		Log.e("dbHelper", "insertDevice-" + obj.toString());

		// Removing any row with the same gid and account first turns this into a replace. The
		// device table's key is keyid, so id alone would allow duplicates. The delete and the
		// insert run in one transaction, so if either fails the old row is kept and false is
		// returned.

		SQLiteDatabase db = mSqlHelper.getWritableDatabase();

		try {
			byte[] objectBytes = toBytes(obj);

			MyLog.d("insertDevice", ACCOUNT_ID + " = " + accountId + "; ");
			// Serialization has already succeeded here, so a failure in toBytes never leaves a
			// transaction open.
			db.beginTransaction();
			db.execSQL(String.format("delete from %s where %s=?"
					+ " and " + ACCOUNT_ID + "=?", table, COLUMN_ID),
					new Object[] { obj.getGid(), accountId });
			db.execSQL("insert into "
					+ DEVICE_TABLE
					+ " ("
					+ COLUMN_ID
					+ ","
					+ COLUMN_DATA
					+ ","
					+ GROUP_ID
					+ ","
					+ ACCOUNT_ID
					+ ") values(?,?,?,?)",
					new Object[] { obj.getGid(), objectBytes, groupId,
							accountId });

			// Marking success before endTransaction commits both statements; if an exception skips
			// this, the endTransaction in finally rolls them back.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			return true;
		} catch (Exception e) {
			MyLog.e("LOOOG_OTHERS", "error = " + e.getMessage());
			return false;
		} finally {
			// On the error path the connection is still open and inside the transaction, so ending
			// it here discards the delete; after a successful commit the earlier close makes this
			// check false.
			if (db.isOpen() && db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
		}
	}

	public boolean insertGroup(Group obj, String accountId) {

		MyLog.e("LOOOG_OTHERS", "insertGroup-" + obj.toString());
		Log.e("dbHelper", "insertGroup- " + obj);

		// An existing group row of this account is updated in place, so device rows whose
		// groupId references it are kept.
		SQLiteDatabase db = mSqlHelper.getWritableDatabase();

		try {
			byte[] objectBytes = toBytes(obj);

			MyLog.d("insertGroup", ACCOUNT_ID + " = " + accountId
					+ "; groupId = " + obj.getId());
			// Compiled and bound by hand because executeUpdateDelete reports how many rows
			// changed, which execSQL does not.
			SQLiteStatement update = db.compileStatement("update " + GROUP_TABLE
					+ " set " + COLUMN_DATA + "=? where " + COLUMN_ID + "=? and "
					+ ACCOUNT_ID + "=?");
			DatabaseUtils.bindObjectToProgram(update, 1, objectBytes);
			DatabaseUtils.bindObjectToProgram(update, 2, obj.getId());
			DatabaseUtils.bindObjectToProgram(update, 3, accountId);
			int updated = update.executeUpdateDelete();
			update.close();
			// No row matched this id and account, so the group is new. Because id alone is the
			// table's primary key, an id already held under another account makes this insert fail
			// and the method return false.
			if (updated == 0) {
				db.execSQL("insert into " + GROUP_TABLE + " (" + COLUMN_ID + ","
						+ COLUMN_DATA + "," + ACCOUNT_ID + ") values(?,?,?)",
						new Object[] { obj.getId(), objectBytes, accountId });
			}

			db.close();
			return true;

		} catch (Exception e) {
			MyLog.e("insertGroup", "error = " + e.getMessage());
			return false;
		} finally {
			db.close();
		}
	}

	/**
	 * Removes every row in table whose id equals the device gid under this account; matching no
	 * row still returns true.
	 */
	public boolean deleteDevice(String table, JVDevice obj, String accountId) {

		Log.e("dbHelper", "deleteSensor- ");
		SQLiteDatabase db = mSqlHelper.getWritableDatabase();

		try {
			String sqlStr = String.format("delete from %s where %s=?"
					+ " and " + ACCOUNT_ID + "=?", table, COLUMN_ID);
			MyLog.i("LOOOG_OTHERS", "delete sqlStr = " + sqlStr);
			db.execSQL(sqlStr, new Object[] { obj.getGid(), accountId });
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.e("LOOOG_OTHERS", e.getMessage());
			return false;
		} finally {
			db.close();
		}

		return true;
	}

	public boolean deleteGroup(Group obj, String accountId) {

		Log.e("dbHelper", "deleteGroup- ");
		SQLiteDatabase db = mSqlHelper.getWritableDatabase();

		try {
			String sqlStr = String.format("delete from " + GROUP_TABLE
					+ " where %s=?" + " and " + ACCOUNT_ID + "=?",
					COLUMN_ID);
			MyLog.i("LOOOG_OTHERS", "delete sqlStr = " + sqlStr);

			// With foreign keys on, deleting the group row also deletes device rows whose groupId
			// points at it.
			db.execSQL(sqlStr, new Object[] { obj.getId(), accountId });

		} catch (Exception e) {
			e.printStackTrace();
			MyLog.e("LOOOG_OTHERS", e.getMessage());
			return false;
		} finally {
			db.close();
		}

		return true;
	}

	/**
	 * Same replace by delete and insert as insertDevice, so a device not yet stored is simply
	 * added.
	 */
	public boolean updateDevice(String table, JVDevice obj, String groupId,
			String accountId) {
		Log.e("dbHelper", "updateDevice- ");
		return insertDevice(table, obj, groupId, accountId);
	}

	/**
	 * Same update-or-insert as insertGroup, so a missing group is created.
	 */
	public boolean updateGroup(Group obj, String accountId) {
		return insertGroup(obj, accountId);
	}

	/**
	 * Deletes all rows owned by this account in the given table, for example all of its devices.
	 */
	public boolean clearDevice(String table, String accountId) {

		Log.e("dbHelper", "clearDevice- 1");
		SQLiteDatabase db = mSqlHelper.getWritableDatabase();

		try {
			String sqlStr = String.format("delete from %s where %s=?",
					table, ACCOUNT_ID);
			db.execSQL(sqlStr, new Object[] { accountId });

		} catch (Exception e) {
			MyLog.e("LOOOG_OTHERS", e.getMessage());
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}

		return true;
	}

	/**
	 * Narrows the delete to one group of the account: only rows whose groupId and accountId both
	 * match are removed.
	 */
	public boolean clearDevice(String table, String groupId, String accountId) {

		Log.e("dbHelper", "clearDevice- 2");
		SQLiteDatabase db = mSqlHelper.getWritableDatabase();

		try {
			String sqlStr = String.format("delete from %s where %s=? and"
					+ " " + ACCOUNT_ID + "=?", table, GROUP_ID);
			db.execSQL(sqlStr, new Object[] { groupId, accountId });

		} catch (Exception e) {
			MyLog.e("LOOOG_OTHERS", e.getMessage());
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}

		return true;
	}

	public boolean insertAccount(JVAccount obj) {

		Log.e("dbHelper", "insertAccount- ");
		SQLiteDatabase db = mSqlHelper.getWritableDatabase();

		try {
			byte[] objectBytes = toBytes(obj);

			MyLog.d("");

			// The username is the primary key, so inserting an account that already exists
			// violates the key and returns false; updateAccount covers that case.
			db.execSQL("insert into " + ACCOUNT_TABLE + " (" + COLUMN_ID + ","
					+ COLUMN_DATA + ") values(?,?)", new Object[] {
					obj.getUsername(), objectBytes });
			db.close();
			return true;

		} catch (Exception e) {
			MyLog.e("LOOOG_OTHERS", e.getMessage());
			return false;
		} finally {
			db.close();
		}

	}

	public boolean deleteAccount(JVAccount obj) {

		Log.e("dbHelper", "deleteAccount- ");

		SQLiteDatabase db = mSqlHelper.getWritableDatabase();

		try {
			// Deleting the account cascades to groups whose accountId matches, and through those
			// groups to their devices.
			db.execSQL("delete from " + ACCOUNT_TABLE + " where " + COLUMN_ID
					+ "=?", new Object[] { obj.getUsername() });

		} catch (Exception e) {
			MyLog.e("LOOOG_OTHERS", e.getMessage());
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}

		return true;
	}

	public boolean updateAccount(JVAccount obj) {

		Log.e("dbHelper", "updateAccount- ");

		SQLiteDatabase db = mSqlHelper.getWritableDatabase();
		// Assigned only inside try; every path that skips the assignment returns false from catch,
		// so it is set when read below.
		int updated;
		try {
			byte[] objectBytes = toBytes(obj);

			SQLiteStatement update = db.compileStatement("update " + ACCOUNT_TABLE
					+ " set " + COLUMN_DATA + "=? where " + COLUMN_ID + "=?");
			DatabaseUtils.bindObjectToProgram(update, 1, objectBytes);
			DatabaseUtils.bindObjectToProgram(update, 2, obj.getUsername());
			updated = update.executeUpdateDelete();
			update.close();
		} catch (Exception e) {
			MyLog.e("LOOOG_OTHERS", e.getMessage());
			return false;
		} finally {
			db.close();
		}

		// The connection is already closed here and insertAccount opens its own. Example: a
		// username with no row gives updated 0, so the account is inserted; an existing one gives
		// 1 and true without inserting.
		return updated > 0 || insertAccount(obj);

	}

	/**
	 * conditions are column/value pairs: ("accountId", "a1", "groupId", "g1") on device builds
	 * "select * from device where accountId=? and groupId=?" with arguments a1, g1. No conditions
	 * selects the whole table. Returns one slot per row, in cursor order.
	 */
	public Serializable[] getList(String table, String column,
			String... conditions) {

		SQLiteDatabase db = mSqlHelper.getReadableDatabase();
		String sqlStr = String.format("select * from %s", table);
		// values of the conditions, bound to the "?" placeholders in order
		List<String> args = new ArrayList<String>();

		if (null != conditions && conditions.length > 0) {

			sqlStr = String.format("select * from %s where %s=?", table,
					conditions[0]);
			args.add(String.valueOf(conditions[1]));

			for (int i = 2; i < conditions.length; i += 2) {

				if (i + 1 > conditions.length) {
					break;
				}

				sqlStr += String.format(" and %s=?", conditions[i]);
				args.add(String.valueOf(conditions[i + 1]));
			}

			MyLog.i("LOOOG_OTHERS", "conditions != null : " + sqlStr);
		}

		Cursor cursor = db.rawQuery(sqlStr, args.toArray(new String[0]));
		Serializable[] objects = null;
		if (cursor != null) {

			MyLog.i("LOOOG_OTHERS", "cursor length is" + cursor.getCount()
					+ "position = " + cursor.getPosition());
			// Sized to the row count; i advances only when a row deserializes, so rows that fail
			// leave null slots at the end of the array.
			objects = new Serializable[cursor.getCount()];
			int i = 0;
			while (cursor.moveToNext()) {

				// Only logs the owner; a table without an accountId column, such as account, gives
				// -1 and skips this.
				if (cursor.getColumnIndex(ACCOUNT_ID) > 0) {
					MyLog.i("LOOOG_OTHERS", ACCOUNT_ID + " = "
							+ cursor.getString(cursor
									.getColumnIndex(ACCOUNT_ID)));
				}

				byte[] objectBytes = cursor.getBlob(cursor
						.getColumnIndex(column));

				ByteArrayInputStream bi = new ByteArrayInputStream(objectBytes);

				try {
					ObjectInputStream in = new ObjectInputStream(bi);

					Object obj = in.readObject();
					objects[i] = (Serializable) obj;
					i++;

					MyLog.i("LOOOG_OTHERS", "i =" + i);
					in.close();
					bi.close();

				} catch (Exception e) {
					MyLog.e("LOOOG_OTHERS", "error = " + e.getMessage());
					e.printStackTrace();
				}
			}
			cursor.close();
			db.close();
			return objects;
		}

		db.close();
		return null;
	}

	/**
	 * Unlike getList, conditions are used only when given as complete pairs; any other count reads
	 * the whole table. Only the first matching row is returned, or null when none matches or it
	 * fails to deserialize.
	 */
	public Serializable getObject(String table, String column,
			String... conditions) {

		SQLiteDatabase db = mSqlHelper.getReadableDatabase();
		String sqlStr = String.format("select * from %s ", table);
		// values of the conditions, bound to the "?" placeholders in order
		List<String> args = new ArrayList<String>();

		if (null != conditions && conditions.length > 0
				&& conditions.length % 2 == 0) {

			sqlStr += "where";
			for (int i = 0; i < conditions.length; i += 2) {
				sqlStr = String.format(sqlStr + " %s=? and ", conditions[i]);
				args.add(String.valueOf(conditions[i + 1]));
			}

			// Trimming the length of " and" leaves a trailing space: ("id", "g1") on groups gives
			// "select * from groups where id=? ".
			sqlStr = sqlStr.substring(0, sqlStr.length() - " and".length());
		}

		MyLog.i("LOOOG_OTHERS", "sqlStr = " + sqlStr);

		Cursor cursor = db.rawQuery(sqlStr, args.toArray(new String[0]));
		Serializable serializable = null;
		try {
			if (cursor.moveToFirst()) {
				byte[] objectBytes = cursor.getBlob(cursor
						.getColumnIndex(column));

				ByteArrayInputStream bi = new ByteArrayInputStream(objectBytes);

				try {
					ObjectInputStream in = new ObjectInputStream(bi);
					Object obj = in.readObject();

					serializable = (Serializable) obj;

					in.close();
					bi.close();

				} catch (Exception e) {
					MyLog.e("LOOOG_OTHERS", "error = " + e.getMessage());
					e.printStackTrace();
				} finally {
					// The cursor is closed here whether or not deserialization succeeds, before
					// the method returns.
					cursor.close();
				}
				db.close();
				return serializable;
			}
		} catch (IllegalStateException e) {
			// An IllegalStateException from the cursor is logged and falls through to return null.
			e.printStackTrace();
		}
		cursor.close();
		db.close();
		return null;
	}

	/**
	 * SQL类
	 */
	private class SQLiteHelper extends SQLiteOpenHelper {

		/**
		 * The data columns are declared text, but SQLite keeps the byte arrays written by toBytes
		 * as blobs, which getBlob reads back.
		 */
		public static final String CREATE_ACCOUNT_TABLE = "create table if not exists "
				+ ACCOUNT_TABLE
				+ " ("
				+ COLUMN_ID
				+ " text primary key, "
				+ COLUMN_DATA + " text)";

		public static final String CREATE_GROUP_TABLE = "create table if not exists "
				+ GROUP_TABLE
				+ " ("
				+ COLUMN_ID
				+ " text primary key,"
				+ COLUMN_DATA
				+ " text,"
				+ ACCOUNT_ID
				+ " text"
				+ ","
				+ "foreign key(" + ACCOUNT_ID + ") references " + ACCOUNT_TABLE
				+ "(id) on delete cascade)";

		/**
		 * keyid is a surrogate key, so the same device id can appear in several rows, for instance
		 * under different accounts; groupId follows groups(id), so changing or deleting a group id
		 * updates or removes its devices.
		 */
		public static final String CREATE_DEVICE_TABLE = "create table if not exists "
				+ DEVICE_TABLE
				+ " (keyid integer primary key autoincrement,"
				+ COLUMN_ID
				+ " text,"
				+ COLUMN_DATA
				+ " text,"
				+ GROUP_ID
				+ " text,"
				+ ACCOUNT_ID
				+ " text,"
				+ "foreign key("
				+ GROUP_ID + ") references " + GROUP_TABLE
				+ "(" + COLUMN_ID + ") on delete cascade on update cascade)";

		public SQLiteHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Account is created first because groups reference it, and groups before device for
			// the same reason.
			db.execSQL(CREATE_ACCOUNT_TABLE);
			db.execSQL(CREATE_GROUP_TABLE);
			db.execSQL(CREATE_DEVICE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Every upgrade discards all stored accounts, groups and devices and starts again with
			// empty tables.
			db.execSQL("drop table if exists " + ACCOUNT_TABLE);
			db.execSQL("drop table if exists " + GROUP_TABLE);
			db.execSQL("drop table if exists " + DEVICE_TABLE);

			onCreate(db);
		}

		@Override
		public SQLiteDatabase getWritableDatabase() {

			return super.getWritableDatabase();
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
			// SQLite keeps foreign key enforcement off per connection, so it is switched on at
			// each open; without it the cascades declared in the schema would not fire.
			if (!db.isReadOnly()) {
				// Enable foreign key constraints
				db.execSQL("PRAGMA foreign_keys = ON;");
			}
		}

	}
}
