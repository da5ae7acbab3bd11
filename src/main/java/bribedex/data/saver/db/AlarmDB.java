/*
 * Stores alarms in a SQLite table and maps each row to and from an Alarm object. Every public
 * method opens the database through the helper, runs one query or statement, and closes it again
 * before returning. Reads fill Alarm fields by fixed column position. Writes use column names and
 * leave the id to SQLite's autoincrement.
 */
package bribedex.data.saver.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import bribedex.data.saver.model.Alarm;

import java.util.ArrayList;

public class AlarmDB {

	public static final String DB_ID = "alarm.db";
	public static final int DB_VERSION = 1;

	public static final String ALARM_TABLE = "alarm";
	
	/**
	 * Each *_COL index is the column's position in CREATE_ALARM_TABLE, which SELECT * keeps.
	 * Reordering the CREATE statement means updating these indexes too.
	 */
	public static final String ALARM_ID = "alarm_id";
	public static final int ALARM_ID_COL = 0;
	
	public static final String ALARM_DESCRIPTION = "alarm_description";
	public static final int ALARM_DESCRIPTION_COL = 1;
	
	public static final String IS_ON = "is_on";
	public static final int IS_ON_COL = 2;
	
	public static final String VIBRATE = "vibrate";
	public static final int VIBRATE_COL = 3;
	
	public static final String HOUR = "hour";
	public static final int HOUR_COL = 4;
	
	public static final String MINUTE = "minute";
	public static final int MINUTE_COL = 5;
	
	public static final String AM_PM = "am_pm";
	public static final int AM_PM_COL = 6;
	
	public static final String DAYS = "days";
	public static final int DAYS_COL = 7;

	public static final String CREATE_ALARM_TABLE = "CREATE TABLE " + ALARM_TABLE + " (" + ALARM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ ALARM_DESCRIPTION + " TEXT," + IS_ON + " INTEGER," + VIBRATE + " INTEGER," + HOUR
			+ " INTEGER," + MINUTE + " INTEGER," + AM_PM +" TEXT," + DAYS +" TEXT);";

	public static final String DROP_ALARM_TABLE = "DROP TABLE IF EXISTS " + ALARM_TABLE;

	public static final String QUERY_ALARM_TABLE = "SELECT * FROM " + ALARM_TABLE;

	/**
	 * Reassigned by every open call and closed at the end of the same public method.
	 */
	private SQLiteDatabase db;
	private DBHelper dbHelper;

	public AlarmDB(Context context) {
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

	public ArrayList<Alarm> getAlarms() {
		
		// Returns an empty list, not null, when the table has no rows. The query has no ORDER BY,
		// so rows come in whatever order SQLite returns.
		ArrayList<Alarm> alarms = new ArrayList<Alarm>();
		openReadableDB();
		Cursor cursor = db.rawQuery(QUERY_ALARM_TABLE, null);
		while (cursor.moveToNext()) {
			Alarm alarm = new Alarm();
			alarm.ALARM_ID = cursor.getInt(ALARM_ID_COL);
			alarm.ALARM_DESCRIPTION = cursor.getString(ALARM_DESCRIPTION_COL);
			alarm.IS_ON = cursor.getInt(IS_ON_COL);
			alarm.VIBRATE = cursor.getInt(VIBRATE_COL);
			alarm.HOUR = cursor.getInt(HOUR_COL);
			alarm.MINUTE = cursor.getInt(MINUTE_COL);
			alarm.AM_PM = cursor.getString(AM_PM_COL);
			alarm.DAYS = cursor.getString(DAYS_COL);
			alarms.add(alarm);
		}
		if (cursor != null) cursor.close();
		closeDB();
		return alarms;
	}
	
	public Alarm getAlarm(int ALARM_ID){

		// Stays null when no row has this id. Since ALARM_ID is the primary key, the loop body
		// runs at most once.
		Alarm alarm = null;
		openReadableDB();
		// the parameter hides the column-name constant, so qualify it
		String CUSTOM_QUERY = "SELECT * FROM " + ALARM_TABLE + " WHERE "+AlarmDB.ALARM_ID +"="+ALARM_ID;
		Cursor cursor = db.rawQuery(CUSTOM_QUERY, null);
		while (cursor.moveToNext()) {
			alarm = new Alarm();
			alarm.ALARM_ID = cursor.getInt(ALARM_ID_COL);
			alarm.ALARM_DESCRIPTION = cursor.getString(ALARM_DESCRIPTION_COL);
			alarm.IS_ON = cursor.getInt(IS_ON_COL);
			alarm.VIBRATE = cursor.getInt(VIBRATE_COL);
			alarm.HOUR = cursor.getInt(HOUR_COL);
			alarm.MINUTE = cursor.getInt(MINUTE_COL);
			alarm.AM_PM = cursor.getString(AM_PM_COL);
			alarm.DAYS = cursor.getString(DAYS_COL);			
		}
		if (cursor != null) cursor.close();
		closeDB();
		return alarm;
	}

	/**
	 * Returns the number of rows changed, 0 when no row has this id.
	 * The database assigns alarm.ALARM_ID, and this method does not change it.
	 */
	public long updatealarm(Alarm alarm) {

		ContentValues cv = new ContentValues();
		cv.put(ALARM_DESCRIPTION, alarm.ALARM_DESCRIPTION);
		cv.put(IS_ON, alarm.IS_ON);
		cv.put(VIBRATE, alarm.VIBRATE);
		cv.put(HOUR, alarm.HOUR);
		cv.put(MINUTE, alarm.MINUTE);
		cv.put(AM_PM, alarm.AM_PM);
		cv.put(DAYS, alarm.DAYS);

		openWriteableDB();
		// The id is bound as a string to the placeholder. Every column except the id is
		// overwritten, so for id 3 all seven other fields of row 3 take the alarm's values.
		long rowCount = db.update(ALARM_TABLE, cv, ALARM_ID + " = ?", new String[] { alarm.ALARM_ID+"" });
		closeDB();
		return rowCount;
	}

	
	public long insertalarm(Alarm alarm) {

		ContentValues cv = new ContentValues();
		cv.put(ALARM_DESCRIPTION, alarm.ALARM_DESCRIPTION);
		cv.put(IS_ON, alarm.IS_ON);
		cv.put(VIBRATE, alarm.VIBRATE);
		cv.put(HOUR, alarm.HOUR);
		cv.put(MINUTE, alarm.MINUTE);
		cv.put(AM_PM, alarm.AM_PM);
		cv.put(DAYS, alarm.DAYS);
		openWriteableDB();
		// Returns the row id SQLite picked for ALARM_ID, or -1 if the insert fails. The passed
		// alarm's ALARM_ID is neither used nor updated.
		long rowID = db.insert(ALARM_TABLE, null, cv);
		closeDB();
		return rowID;
	}

	public int deleteAlarm(Alarm alarm) {

		openWriteableDB();
		// Only alarm.ALARM_ID is used. Returns 0 when that id has no row.
		int rowCount = db.delete(ALARM_TABLE, ALARM_ID + " = ?", new String[] { alarm.ALARM_ID+"" });
		closeDB();
		return rowCount;
	}

	private static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context, String ID, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, ID, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_ALARM_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs only when DB_VERSION is raised above the stored version. Dropping and
			// recreating the table discards every saved alarm.
			Log.d("App DB", "Upgrading db from version " + oldVersion + " to " + newVersion);
			Log.d("App DB", "Deleting all data!");
			db.execSQL(DROP_ALARM_TABLE);
			onCreate(db);
		}
	}

}
