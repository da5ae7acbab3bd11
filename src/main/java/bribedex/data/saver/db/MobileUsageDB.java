/*
 * Keeps data-usage records in a SQLite table and converts rows to DataUsage objects. Each record
 * holds the data received and sent, a day, month and year, and a millisecond timestamp. Each
 * public method opens the database through the helper, runs a single query or statement, and
 * closes it before returning. Readers pick fields by fixed column position, while writers use
 * column names and let SQLite assign the id. Records can be fetched all at once, by calendar day,
 * or by id.
 */
package bribedex.data.saver.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import bribedex.data.saver.model.DataUsage;

import java.util.ArrayList;

public class MobileUsageDB {

	public static final String DB_ID = "mobile.db";
	public static final int DB_VERSION = 1;

	public static final String DATA_USUAGE_TABLE = "mobile_usage_table";

	public static final String REPORT_ID = "id";
	public static final int REPORT_ID_COL = 0;

	// column positions follow the order in CREATE_DATA_USUAGE_TABLE
	public static final String DATA_SENT = "data_sent";
	public static final int DATA_SENT_COL = 2;

	public static final String DATA_RECEIVED = "data_received";
	public static final int DATA_RECEIVED_COL = 1;

	public static final String DAY = "day";
	public static final int DAY_COL = 3;

	public static final String MONTH = "month";
	public static final int MONTH_COL = 4;

	public static final String YEAR = "year";
	public static final int YEAR_COL = 5;

	public static final String DATE_MILLISECOND = "date";
	public static final int DATE_MILLISECOND_COL = 6;

	/**
	 * Day, month and year are TEXT columns, so numbers written to them are stored as text. LONG is
	 * not a SQLite type name, and it gives those columns numeric affinity.
	 */
	public static final String CREATE_DATA_USUAGE_TABLE = "CREATE TABLE " + DATA_USUAGE_TABLE + " (" + REPORT_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + DATA_RECEIVED + " LONG," + DATA_SENT + " LONG," + DAY
			+ " TEXT," + MONTH + " TEXT," + YEAR + " TEXT," + DATE_MILLISECOND + " LONG" + ");";

	public static final String DROP_DATA_USUAGE_TABLE = "DROP TABLE IF EXISTS " + DATA_USUAGE_TABLE;

	public static final String QUERY_DATA_USUAGE_TABLE = "SELECT * FROM " + DATA_USUAGE_TABLE;

	/**
	 * Reassigned by every open call and closed at the end of the same public method.
	 */
	private SQLiteDatabase db;
	private DBHelper dbHelper;

	public MobileUsageDB(Context context) {
		dbHelper = new DBHelper(context, DB_ID, null, DB_VERSION);
	}

	private void openReadableDB() {
		db = dbHelper.getReadableDatabase();
	}

	private void openWriteableDB() {
		db = dbHelper.getWritableDatabase();
	}

	private void closeDB() {
		if (db != null) db.close();
	}

	public ArrayList<DataUsage> getAllDataUsage() {

		// Returns an empty list when the table is empty. There is no ORDER BY, so row order is
		// whatever SQLite yields.
		ArrayList<DataUsage> reports = new ArrayList<DataUsage>();
		openReadableDB();
		Cursor cursor = db.rawQuery(QUERY_DATA_USUAGE_TABLE, null);

		while (cursor.moveToNext()) {
			DataUsage r = new DataUsage();
			r.REPORT_ID = cursor.getInt(REPORT_ID_COL);
			r.DATA_SENT = cursor.getLong(DATA_SENT_COL);
			r.DATA_RECEIVED = cursor.getLong(DATA_RECEIVED_COL);
			r.DATE_MILLISECOND = cursor.getLong(DATE_MILLISECOND_COL);
			// getInt parses the text day, month and year values back to numbers.
			r.DAY = cursor.getInt(DAY_COL);
			r.MONTH = cursor.getInt(MONTH_COL);
			r.YEAR = cursor.getInt(YEAR_COL);
			reports.add(r);
		}

		if (cursor != null) cursor.close();
		closeDB();
		return reports;
	}

	public ArrayList<DataUsage> getDataUsage(int DAY, int MONTH, int YEAR) {

		ArrayList<DataUsage> reports = new ArrayList<DataUsage>();
		openReadableDB();
		// the parameters hide the column-name constants, so qualify them
		String CUSTOM_QUERY = "SELECT * FROM " + DATA_USUAGE_TABLE + " WHERE " + MobileUsageDB.DAY + "=" + DAY + " AND " + MobileUsageDB.MONTH + "=" + MONTH
				+ " AND " + MobileUsageDB.YEAR + "=" + YEAR;
		// Unquoted numbers in the filter meet TEXT-affinity columns, so SQLite compares them as
		// text, and a stored day of 5 matches DAY=5. Every record for that day comes back.
		Cursor cursor = db.rawQuery(CUSTOM_QUERY, null);
		while (cursor.moveToNext()) {
			DataUsage r = new DataUsage();
			r.REPORT_ID = cursor.getInt(REPORT_ID_COL);
			r.DATA_SENT = cursor.getLong(DATA_SENT_COL);
			r.DATA_RECEIVED = cursor.getLong(DATA_RECEIVED_COL);
			r.DATE_MILLISECOND = cursor.getLong(DATE_MILLISECOND_COL);
			r.DAY = cursor.getInt(DAY_COL);
			r.MONTH = cursor.getInt(MONTH_COL);
			r.YEAR = cursor.getInt(YEAR_COL);
			reports.add(r);
		}
		if (cursor != null) cursor.close();
		closeDB();
		return reports;
	}

	public DataUsage getDataUsage(String Report_ID) {

		// Created before the query, so when no row has this id the caller gets a DataUsage with
		// default field values rather than null.
		DataUsage r = new DataUsage();
		openReadableDB();
		String CUSTOM_QUERY = "SELECT * FROM " + DATA_USUAGE_TABLE + " WHERE " + REPORT_ID + "=?";
		// Unlike the day query, the id is bound as a parameter instead of being spliced into the
		// SQL text.
		Cursor cursor = db.rawQuery(CUSTOM_QUERY, new String[] { String.valueOf(Report_ID) });
		while (cursor.moveToNext()) {
			r.REPORT_ID = cursor.getInt(REPORT_ID_COL);
			r.DATA_SENT = cursor.getLong(DATA_SENT_COL);
			r.DATA_RECEIVED = cursor.getLong(DATA_RECEIVED_COL);
			r.DATE_MILLISECOND = cursor.getLong(DATE_MILLISECOND_COL);
			r.DAY = cursor.getInt(DAY_COL);
			r.MONTH = cursor.getInt(MONTH_COL);
			r.YEAR = cursor.getInt(YEAR_COL);
		}
		if (cursor != null) cursor.close();
		closeDB();
		return r;
	}

	public long updateDataUsage(DataUsage r) {

		ContentValues cv = new ContentValues();
		cv.put(DATA_SENT, r.DATA_SENT);
		cv.put(DATA_RECEIVED, r.DATA_RECEIVED);
		cv.put(DATE_MILLISECOND, r.DATE_MILLISECOND);
		cv.put(DAY, r.DAY);
		cv.put(MONTH, r.MONTH);
		cv.put(YEAR, r.YEAR);
		openWriteableDB();
		// Rewrites all six non-id columns of the row whose id matches r.REPORT_ID. Returns how
		// many rows changed, or 0 if none match.
		long rowCount = db.update(DATA_USUAGE_TABLE, cv, REPORT_ID + " = ?", new String[] { r.REPORT_ID + "" });
		closeDB();
		return rowCount;
	}

	public long insertDataUsage(DataUsage r) {

		ContentValues cv = new ContentValues();
		cv.put(DATA_SENT, r.DATA_SENT);
		cv.put(DATA_RECEIVED, r.DATA_RECEIVED);
		cv.put(DATE_MILLISECOND, r.DATE_MILLISECOND);
		cv.put(DAY, r.DAY);
		cv.put(MONTH, r.MONTH);
		cv.put(YEAR, r.YEAR);

		openWriteableDB();

		// Returns the id SQLite assigned, or -1 on failure. r.REPORT_ID is neither written nor
		// updated.
		long rowID = db.insert(DATA_USUAGE_TABLE, null, cv);

		closeDB();

		return rowID;
	}

	public int deleteDataUsage(DataUsage r) {
		openWriteableDB();
		// Matches only on r.REPORT_ID, and the other fields of r are ignored.
		int rowCount = db.delete(DATA_USUAGE_TABLE, REPORT_ID + " = ?", new String[] { r.REPORT_ID + "" });
		closeDB();
		return rowCount;
	}

	private static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context, String ID, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, ID, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_DATA_USUAGE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Called only when DB_VERSION exceeds the stored version. The drop-and-recreate
			// deletes all stored usage history.
			Log.d("App DB", "Upgrading db from version " + oldVersion + " to " + newVersion);
			Log.d("App DB", "Deleting all data!");
			db.execSQL(DROP_DATA_USUAGE_TABLE);
			onCreate(db);
		}
	}

}
