/*
 * Stores scan history in a SQLite table with text, format, details and time columns, using time as
 * each record's key. Every public method is synchronized and opens the database through the lazily
 * created helper. Each one closes the database in finally, so no connection is held between calls.
 */
package com.torsato.scanning.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.torsato.scanning.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描历史的存储（SQLite）
 * activity在字段初始化时创建本类，此时context尚未可用，故数据库在首次使用时才打开
 */
public class HistoryManager {

	private static final String TABLE = "history";
	private final Context context;
	private DBHelper helper;

	public HistoryManager(Context context) {
		this.context = context;
	}

	/**
	 * Creates the helper on first use and reuses it afterwards.
	 */
	private synchronized SQLiteDatabase open() {
		if (helper == null) {
			helper = new DBHelper(context);
		}
		return helper.getWritableDatabase();
	}

	/**
	 * 添加一条记录；不允许重复记录时，先删除内容相同的旧记录
	 * @return 新记录
	 */
	public synchronized HistoryItem addHistoryItem(Result result) {
		SQLiteDatabase db = open();
		try {
			if (!ConfigManager.getRepeat_codehistory(context)) {
				// Rows are matched on exact text alone, so the same text in another format also
				// counts as a duplicate.
				db.delete(TABLE, "text=?", new String[] { result.getText() });
			}
			long time = System.currentTimeMillis();
			// Time must stay unique because updates and deletes key on it.
			Cursor c = db.rawQuery("SELECT MAX(time) FROM " + TABLE, null);
			if (c.moveToFirst() && !c.isNull(0)) {
				// Example: if the clock reads 1000 and the newest row already has 1000, the new
				// time is 1001. The time still grows when the clock moves back.
				time = Math.max(time, c.getLong(0) + 1);
			}
			c.close();
			ContentValues values = new ContentValues();
			values.put("text", result.getText());
			// Stored by enum name so buildHistoryItems can rebuild it with BarcodeFormat.valueOf.
			values.put("format", result.getBarcodeFormat().name());
			values.put("time", time);
			db.insert(TABLE, null, values);
			// Details start as null; addHistoryItemDetails fills them in later by this time.
			return new HistoryItem(result, null, time);
		} finally {
			db.close();
		}
	}

	/** 所有记录，最新的在前 */
	public synchronized List<HistoryItem> buildHistoryItems() {
		List<HistoryItem> items = new ArrayList<HistoryItem>();
		SQLiteDatabase db = open();
		try {
			Cursor c = db.query(TABLE, new String[] { "text", "format",
					"details", "time" }, null, null, null, null, "time DESC");
			while (c.moveToNext()) {
				// Raw bytes and points are not stored, so rebuilt results lack them, and the saved
				// time is reused as the result's timestamp.
				Result result = new Result(c.getString(0), null, null,
						BarcodeFormat.valueOf(c.getString(1)), c.getLong(3));
				items.add(new HistoryItem(result, c.getString(2), c.getLong(3)));
			}
			c.close();
		} finally {
			db.close();
		}
		return items;
	}

	public synchronized void addHistoryItemDetails(long time, String details) {
		SQLiteDatabase db = open();
		try {
			ContentValues values = new ContentValues();
			values.put("details", details);
			// Updates zero rows when no record has that time, for example after it was deleted.
			db.update(TABLE, values, "time=?", new String[] { String.valueOf(time) });
		} finally {
			db.close();
		}
	}

	public synchronized void deleteHistoryItem(long time) {
		SQLiteDatabase db = open();
		try {
			db.delete(TABLE, "time=?", new String[] { String.valueOf(time) });
		} finally {
			db.close();
		}
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, "history.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, format TEXT, details TEXT, time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
