/*
 * Keeps traffic reports in a one-table SQLite database named by DB_ID: amounts received and sent,
 * plus day, month, year and a millisecond value. The nested helper creates the table on first
 * open, and on any version change it drops and recreates it, discarding stored reports. Each
 * public method opens the shared db field through the helper, runs one select, insert, update or
 * delete, and closes it. Rows are addressed across calls by the autoincremented id that
 * insertDataUsage returns.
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

public class WifiUsageDB {

	private static class DBHelper extends SQLiteOpenHelper{
		
		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory  factory, int version){
			super(context, name, factory, version);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db){
			// The CREATE string has no IF NOT EXISTS, so it runs only here, where the helper calls
			// it for a new file or after onUpgrade has dropped the table.
			db.execSQL(CREATE_DATA_USUAGE_TABLE);

		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
			Log.d("App DB", "Upgrading db from version " 
		        + oldVersion + " to " + newVersion);
	
			Log.d("App DB", "Deleting all data!");
			db.execSQL(DROP_DATA_USUAGE_TABLE);
		
			onCreate(db);
		}
	}// DBHelper
	
	public static final  String DB_ID = "wifi.db";
	/**
	 * Raising this sends existing files through onUpgrade, which drops every stored report.
	 */
	public static final int DB_VERSION = 1;
	
	// SQL command
	public static final String CREATE_DATA_USUAGE_TABLE = 
			"CREATE TABLE " + WifiUsageDB.DATA_USUAGE_TABLE + " (" +
			WifiUsageDB.REPORT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			WifiUsageDB.DATA_RECEIVED + " LONG," + 
			WifiUsageDB.DATA_SENT + " LONG," +
			WifiUsageDB.DAY + " TEXT," + 
			WifiUsageDB.MONTH + " TEXT," +
			WifiUsageDB.YEAR + " TEXT," +
			WifiUsageDB.DATE_MILLISECOND + " LONG" +
			");";

	public static final String DROP_DATA_USUAGE_TABLE = 
			"DROP TABLE IF EXISTS " + WifiUsageDB.DATA_USUAGE_TABLE;
	
	// // // DATA USUAGE TABLE // // //
	// // // DATA USUAGE TABLE // // //
	public static final String DATA_USUAGE_TABLE = "wifi_usage_table";
	
	public static final String REPORT_ID = "id";
	public static final int REPORT_ID_COL = 0;
	
	public static final String DATA_SENT = "data_sent";
	/**
	 * DATA_RECEIVED comes before DATA_SENT in the CREATE string, so received is column 1 and sent
	 * is column 2, even though the constants appear in the other order here. The getters read by
	 * these indexes.
	 */
	public static final int DATA_SENT_COL = 2;
	
	public static final String DATA_RECEIVED = "data_received";
	public static final int DATA_RECEIVED_COL = 1;
	
	public static final String DATE_MILLISECOND = "date";
	public static final int DATE_MILLISECOND_COL = 6;
	
	public static final String DAY = "day";
	/**
	 * day, month and year are TEXT columns. Numeric values put into them are stored as text and
	 * turned back into numbers by Cursor.getInt when read.
	 */
	public static final int DAY_COL = 3;
	
	public static final String MONTH = "month";
	public static final int MONTH_COL = 4;
	
	public static final String YEAR = "year";
	public static final int YEAR_COL = 5;
	
	public static final String QUERY_DATA_USUAGE_TABLE = 
			"SELECT * FROM " + DATA_USUAGE_TABLE;
	
	// // // INSTANCE VARIABLES // // //
	// // // INSTANCE VARIABLES // // //
	
	private SQLiteDatabase db;
	private DBHelper dbHelper;
		
	// // // ADAPTER AND HELPER METHODS // // //
	// // // ADAPTER AND HELPER METHODS // // //
	
	public WifiUsageDB(Context context){
		dbHelper = new DBHelper(context, DB_ID, 
          null, DB_VERSION);
	}
	
	private void openReadableDB(){
		db = dbHelper.getReadableDatabase();
	}
	
	private void openWriteableDB(){
		db = dbHelper.getWritableDatabase();
	}
	
	private void closeDB(){
		if (db != null)
			db.close();
	}
	
	// // // DATABASE METHODS (SELECT)
	// // // DATABASE METHODS (SELECT)
	public ArrayList<DataUsage> getAllDataUsage(){
		
		// Reads every report in table order. An empty table gives an empty list.
		ArrayList<DataUsage> reports = new ArrayList<DataUsage>();
		
		this.openReadableDB();
		Cursor cursor = db.rawQuery(QUERY_DATA_USUAGE_TABLE, null);
		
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
		
		if (cursor != null)
			cursor.close();
		this.closeDB();
		
		return reports;
	}
	public ArrayList<DataUsage> getDataUsage(int DAY, int MONTH, int YEAR){
		
		ArrayList<DataUsage> reports = new ArrayList<DataUsage>();
		
		this.openReadableDB();
		
		// The three ints are appended straight into the WHERE clause; for DAY 4, MONTH 5 and YEAR
		// 6 the query ends " WHERE day=4 AND month=5 AND year=6". Because the columns have TEXT
		// affinity, SQLite compares the bare numbers as text, so rows stored from the same ints
		// still match.
		String CUSTOM_QUERY = QUERY_DATA_USUAGE_TABLE + " WHERE" + " day=" + DAY + " AND month=" + MONTH + " AND year=" +YEAR;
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
		
		if (cursor != null)
			cursor.close();
		this.closeDB();
		
		return reports;
	}
	
	/**
	 * Starts from a new DataUsage, so an id with no matching row gives an object with default
	 * fields rather than null. Because id is the primary key, the loop fills the object at most
	 * once.
	 */
	public DataUsage getDataUsage(String Report_ID){
		
		DataUsage r = new DataUsage();
		
		this.openReadableDB();
		
		// the id is bound as a parameter, not concatenated into the SQL
		String CUSTOM_QUERY = QUERY_DATA_USUAGE_TABLE + " WHERE" + " id=?";
		// String.valueOf turns a null Report_ID into the text "null", which matches no row.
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
		
		if (cursor != null)
			cursor.close();
		this.closeDB();
		
		return r;
	}
	
	// // // DATABSE METHODS (UPDATE) // // //
	// // // DATABSE METHODS (UPDATE) // // //
	public long updateDataUsage(DataUsage r){
		
		// Every column except id is rewritten from r, and the row is chosen by r.REPORT_ID. The
		// result is the number of rows changed, 0 when that id no longer exists.
		ContentValues cv = new ContentValues();
		cv.put(DATA_SENT, r.DATA_SENT);
		cv.put(DATA_RECEIVED, r.DATA_RECEIVED);
		cv.put(DATE_MILLISECOND, r.DATE_MILLISECOND);
		cv.put(DAY, r.DAY);
		cv.put(MONTH, r.MONTH);
		cv.put(YEAR, r.YEAR);
		
		this.openWriteableDB();

		//update row based on REPORT_ID
		long rowCount = db.update(DATA_USUAGE_TABLE, cv,
				REPORT_ID + " = ?", 
				new String[] {
				 ""+r.REPORT_ID});
		
		this.closeDB();
		
		return rowCount;
	}
	
	// // // DATABASE METHODS (INSERT)
	// // // DATABASE METHODS (INSERT)
	public long insertDataUsage(DataUsage r){
	// create a new ContentValues Oject
		ContentValues cv = new ContentValues();
		
		// put specific values in to the ContentValues Object
		cv.put(DATA_SENT, r.DATA_SENT);
		cv.put(DATA_RECEIVED, r.DATA_RECEIVED);
		cv.put(DATE_MILLISECOND, r.DATE_MILLISECOND);
		cv.put(DAY, r.DAY);
		cv.put(MONTH, r.MONTH);
		cv.put(YEAR, r.YEAR);
		
		// REPORT_ID is not put, so SQLite assigns the next autoincrement id. The returned rowid is
		// that id, or -1 if the insert failed, and later lookups, updates and deletes need it.
		this.openWriteableDB();
		
		// return new row's ID
		long rowID = db.insert(DATA_USUAGE_TABLE, null, cv);
		
		this.closeDB();
		
		return rowID;
	}
	
	// // // DATABASE METHODS (DELETE) // // //
	// // // DATABASE METHODS (DELETE) // // //
	public int deleteDataUsage(DataUsage r){
		// Only r.REPORT_ID is used; the other fields of r are ignored. The result is 0 or 1 rows
		// deleted, because id is the primary key.
		this.openWriteableDB();
		
		int rowCount = db.delete(DATA_USUAGE_TABLE, 
				REPORT_ID + " = ?",
				new String[] {"" + r.REPORT_ID}
		);
		
		this.closeDB();
		
		return rowCount;
	}
}
