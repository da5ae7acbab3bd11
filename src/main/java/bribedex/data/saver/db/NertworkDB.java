/*
 * Stores network records and one set of data-plan settings in a local SQLite database named by
 * DB_ID. Three tables share the same seven-column layout, and each has a select, an insert and a
 * clear method; the private and new tables also have an update keyed on id. The nested helper
 * creates all four tables on first open, and on a version change it drops and recreates them.
 * Every public method opens the shared db field through the helper, does one piece of work and
 * closes it again. No connection stays open between calls, so the methods can be called in any
 * order.
 */
package bribedex.data.saver.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import bribedex.data.saver.model.Network;
import bribedex.data.saver.model.NetworkSettings;

import java.util.ArrayList;

public class NertworkDB {

	/**
	 * Owns the schema lifecycle for the file named by DB_ID: onCreate runs on a new file and
	 * onUpgrade runs when DB_VERSION is higher than the version stored in the file.
	 */
	private static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context, String ID, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, ID, factory, version);
		}

		// // // onCreate() // // //
		// // // onCreate() // // //

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Each CREATE string uses IF NOT EXISTS, so running onCreate against tables that
			// already exist keeps their rows; onUpgrade drops the tables first to get empty ones.
			db.execSQL(CREATE_PUBLIC_NETWORK_TABLE);
			db.execSQL(CREATE_PRIVATE_NETWORK_TABLE);
			db.execSQL(CREATE_NEW_NETWORK_TABLE);
			db.execSQL(CREATE_NETWORK_SETTINGS_TABLE);
		}

		// // // onUpgrade() // // //
		// // // onUpgrade() // // //

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change takes this path. All four tables are dropped, losing every stored
			// network and the settings row, and onCreate then rebuilds them empty, so raising
			// DB_VERSION wipes user data rather than migrating it.
			Log.d("DB", "Upgrading db from version " + oldVersion + " to "
					+ newVersion);
			Log.d("DB", "Deleting all data!");
			db.execSQL("DROP TABLE IF EXISTS " + PUBLIC_NETWORK_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + PRIVATE_NETWORK_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + NEW_NETWORK_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + NETWORK_SETTINGS_TABLE);
			onCreate(db);
		}
	}// DBHelper

	// // // DATABASE BASICS // // //
	// // // DATABASE BASICS // // //

	public static final String DB_ID = "ds.db";
	/**
	 * Passed to the helper on construction; the first open with a value higher than the one
	 * recorded in the file runs onUpgrade and its full wipe.
	 */
	public static final int DB_VERSION = 1;

	// SQL command
	public static final String CREATE_PUBLIC_NETWORK_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ NertworkDB.PUBLIC_NETWORK_TABLE
			+ " ("
			+ NertworkDB.PUBLIC_NETWORK_ID
			+ " INTEGER,"
			+ NertworkDB.PUBLIC_NETWORK_NAME
			+ " TEXT,"
			+ NertworkDB.PUBLIC_NETWORK_TYPE
			+ " TEXT,"
			+ NertworkDB.PUBLIC_NETWORK_PASSPHASE
			+ " TEXT,"
			+ NertworkDB.PUBLIC_NETWORK_LATITUDE
			+ " DOUBLE,"
			+ NertworkDB.PUBLIC_NETWORK_LONGITUDE
			+ " DOUBLE,"
			+ NertworkDB.PUBLIC_NETWORK_SHARE + " INTEGER" + ");";

	/**
	 * The CREATE strings name constants declared further down. Qualifying them with the class name
	 * makes these forward references legal, and because every operand is a string constant the
	 * text is fixed at compile time, so declaration order cannot leave a null in the SQL. Unlike
	 * the public table, id here is an autoincrementing primary key, so inserts omit it and SQLite
	 * assigns it.
	 */
	public static final String CREATE_PRIVATE_NETWORK_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ NertworkDB.PRIVATE_NETWORK_TABLE
			+ " ("
			+ NertworkDB.PRIVATE_NETWORK_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ NertworkDB.PRIVATE_NETWORK_NAME
			+ " TEXT,"
			+ NertworkDB.PRIVATE_NETWORK_TYPE
			+ " TEXT,"
			+ NertworkDB.PRIVATE_NETWORK_PASSPHASE
			+ " TEXT,"
			+ NertworkDB.PRIVATE_NETWORK_LATITUDE
			+ " DOUBLE,"
			+ NertworkDB.PRIVATE_NETWORK_LONGITUDE
			+ " DOUBLE,"
			+ NertworkDB.PRIVATE_NETWORK_SHARE + " INTEGER" + ");";

	public static final String CREATE_NEW_NETWORK_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ NertworkDB.NEW_NETWORK_TABLE
			+ " ("
			+ NertworkDB.NEW_NETWORK_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ NertworkDB.NEW_NETWORK_NAME
			+ " TEXT,"
			+ NertworkDB.NEW_NETWORK_TYPE
			+ " TEXT,"
			+ NertworkDB.NEW_NETWORK_PASSPHASE
			+ " TEXT,"
			+ NertworkDB.NEW_NETWORK_LATITUDE
			+ " DOUBLE,"
			+ NertworkDB.NEW_NETWORK_LONGITUDE
			+ " DOUBLE,"
			+ NertworkDB.NEW_NETWORK_SHARE + " INTEGER" + ");";

	/**
	 * This table has no key, so nothing in the schema limits it to one row. saveSettings keeps it
	 * at one by recreating the table before each insert.
	 */
	public static final String CREATE_NETWORK_SETTINGS_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ NertworkDB.NETWORK_SETTINGS_TABLE
			+ " ("
			+ NertworkDB.DATA_PLAN_LIMIT
			+ " INTEGER,"
			+ NertworkDB.DATA_AMOUNT_PER_MONTH
			+ " INTEGER,"
			+ NertworkDB.DATA_COST + " INTEGER" + ");";

	/**
	 * The delete methods pair each DROP string with the matching CREATE string. Dropping and
	 * recreating empties the table and also brings it to the current CREATE definition.
	 */
	public static final String DROP_PUBLIC_NETWORK_TABLE = "DROP TABLE IF EXISTS "
			+ NertworkDB.PUBLIC_NETWORK_TABLE;

	public static final String DROP_PRIVATE_NETWORK_TABLE = "DROP TABLE IF EXISTS "
			+ NertworkDB.PRIVATE_NETWORK_TABLE;

	public static final String DROP_NEW_NETWORK_TABLE = "DROP TABLE IF EXISTS "
			+ NertworkDB.NEW_NETWORK_TABLE;

	public static final String DROP_NETWORK_SETTINGS_TABLE = "DROP TABLE IF EXISTS "
			+ NertworkDB.NETWORK_SETTINGS_TABLE;

	// // // PUBLIC NETWORK TABLE // // //
	// // // PUBLIC NETWORK TABLE // // //
	public static final String PUBLIC_NETWORK_TABLE = "public_network_table";

	/**
	 * In the public table id is a plain INTEGER with no key. It holds whatever ID the caller
	 * supplies, and two rows may share one.
	 */
	public static final String PUBLIC_NETWORK_ID = "id";
	/**
	 * Each *_COL index is a position in the SELECT * result, which follows the column order of the
	 * CREATE statement, from id at 0 to share at 6. If a CREATE string is reordered or gains a
	 * column, these indexes must change with it, or the getters read the wrong fields.
	 */
	public static final int PUBLIC_NETWORK_ID_COL = 0;

	public static final String PUBLIC_NETWORK_NAME = "name";
	public static final int PUBLIC_NETWORK_NAME_COL = 1;

	public static final String PUBLIC_NETWORK_TYPE = "network_type";
	public static final int PUBLIC_NETWORK_TYPE_COL = 2;

	public static final String PUBLIC_NETWORK_PASSPHASE = "passphase";
	public static final int PUBLIC_NETWORK_PASSPHASE_COL = 3;

	public static final String PUBLIC_NETWORK_LATITUDE = "latitude";
	public static final int PUBLIC_NETWORK_LATITUDE_COL = 4;

	public static final String PUBLIC_NETWORK_LONGITUDE = "longitude";
	public static final int PUBLIC_NETWORK_LONGITUDE_COL = 5;

	public static final String PUBLIC_NETWORK_SHARE = "share";
	public static final int PUBLIC_NETWORK_SHARE_COL = 6;

	public static final String QUERY_PUBLIC_NETWORK_TABLE = "SELECT * FROM "
			+ PUBLIC_NETWORK_TABLE;

	// // // PRIVATE NETWORK TABLE // // //
	// // // PRIVATE NETWORK TABLE // // //
	public static final String PRIVATE_NETWORK_TABLE = "private_network_table";

	/**
	 * Column names and indexes match the public table's, so the same Network fields map onto all
	 * three network tables.
	 */
	public static final String PRIVATE_NETWORK_ID = "id";
	public static final int PRIVATE_NETWORK_ID_COL = 0;

	public static final String PRIVATE_NETWORK_NAME = "name";
	public static final int PRIVATE_NETWORK_NAME_COL = 1;

	public static final String PRIVATE_NETWORK_TYPE = "network_type";
	public static final int PRIVATE_NETWORK_TYPE_COL = 2;

	public static final String PRIVATE_NETWORK_PASSPHASE = "passphase";
	public static final int PRIVATE_NETWORK_PASSPHASE_COL = 3;

	public static final String PRIVATE_NETWORK_LATITUDE = "latitude";
	public static final int PRIVATE_NETWORK_LATITUDE_COL = 4;

	public static final String PRIVATE_NETWORK_LONGITUDE = "longitude";
	public static final int PRIVATE_NETWORK_LONGITUDE_COL = 5;

	public static final String PRIVATE_NETWORK_SHARE = "share";
	public static final int PRIVATE_NETWORK_SHARE_COL = 6;

	public static final String QUERY_PRIVATE_NETWORK_TABLE = "SELECT * FROM "
			+ PRIVATE_NETWORK_TABLE;

	// // // NEW NETWORK TABLE // // //
	// // // NEW NETWORK TABLE // // //
	public static final String NEW_NETWORK_TABLE = "new_network_table";

	public static final String NEW_NETWORK_ID = "id";
	public static final int NEW_NETWORK_ID_COL = 0;

	public static final String NEW_NETWORK_NAME = "name";
	public static final int NEW_NETWORK_NAME_COL = 1;

	public static final String NEW_NETWORK_TYPE = "network_type";
	public static final int NEW_NETWORK_TYPE_COL = 2;

	public static final String NEW_NETWORK_PASSPHASE = "passphase";
	public static final int NEW_NETWORK_PASSPHASE_COL = 3;

	public static final String NEW_NETWORK_LATITUDE = "latitude";
	public static final int NEW_NETWORK_LATITUDE_COL = 4;

	public static final String NEW_NETWORK_LONGITUDE = "longitude";
	public static final int NEW_NETWORK_LONGITUDE_COL = 5;

	public static final String NEW_NETWORK_SHARE = "share";
	public static final int NEW_NETWORK_SHARE_COL = 6;

	public static final String QUERY_NEW_NETWORK_TABLE = "SELECT * FROM "
			+ NEW_NETWORK_TABLE;

	// // // NETWORK_SETTINGS TABLE // // //
	public static final String NETWORK_SETTINGS_TABLE = "network_settings";

	public static final String DATA_PLAN_LIMIT = "DATA_PLAN_LIMIT";
	/**
	 * Settings indexes 0 to 2 follow the column order in CREATE_NETWORK_SETTINGS_TABLE.
	 */
	public static final int DATA_PLAN_LIMIT_COL = 0;

	public static final String DATA_AMOUNT_PER_MONTH = "DATA_AMOUNT_PER_MONTH";
	public static final int DATA_AMOUNT_PER_MONTH_COL = 1;

	public static final String DATA_COST = "DATA_COST";
	public static final int DATA_COST_COL = 2;

	public static final String QUERY_NETWORK_SETTINGS_TABLE = "SELECT * FROM "
			+ NETWORK_SETTINGS_TABLE;

	// // // DATABASE INSTANCE VARIABLES // // //
	// // // DATABASE INSTANCE VARIABLES // // //
	private SQLiteDatabase db;
	/**
	 * Built once per instance. The helper does not open the file until one of the open methods
	 * asks for a database.
	 */
	private DBHelper dbHelper;

	// // // DATABASE CONSTRUCTOR // // //
	// // // DATABASE CONSTRUCTOR // // //
	public NertworkDB(Context context) {
		dbHelper = new DBHelper(context, DB_ID, null, DB_VERSION);
	}

	// // // OPEN DATABASE // // //
	// // // OPEN DATABASE // // //
	private void openReadableDB() {
		// db holds the connection from the latest open call. Every public method reassigns it
		// before use and closes it before returning.
		db = dbHelper.getReadableDatabase();
	}

	private void openWriteableDB() {
		db = dbHelper.getWritableDatabase();
	}

	private void closeDB() {
		// After closing, db still refers to the closed handle. The next public method replaces it
		// through an open method before using it.
		if (db != null)
			db.close();
	}

	// // // DATABASE METHODS (SELECT) // // //
	// // // DATABASE METHODS (SELECT) // // //

	public ArrayList<Network> getPublicNetworks() {
		// Reads every row in table order into a new Network, then closes the cursor and the
		// database before returning. An empty table gives an empty list, not null.
		ArrayList<Network> networks = new ArrayList<Network>();

		this.openReadableDB();
		Cursor cursor = db.rawQuery(QUERY_PUBLIC_NETWORK_TABLE, null);

		while (cursor.moveToNext()) {
			Network n = new Network();
			// Fields are read by fixed index rather than by column name, so this loop depends on
			// the *_COL constants matching the CREATE order.
			n.ID = cursor.getInt(PUBLIC_NETWORK_ID_COL);
			n.NAME = cursor.getString(PUBLIC_NETWORK_NAME_COL);
			n.TYPE = cursor.getString(PUBLIC_NETWORK_TYPE_COL);
			n.PASSPHASE = cursor.getString(PUBLIC_NETWORK_PASSPHASE_COL);
			n.LATITUDE = cursor.getDouble(PUBLIC_NETWORK_LATITUDE_COL);
			n.LONGITUDE = cursor.getDouble(PUBLIC_NETWORK_LONGITUDE_COL);
			n.SHARE = cursor.getInt(PUBLIC_NETWORK_SHARE_COL);

			networks.add(n);
		}

		if (cursor != null)
			cursor.close();
		this.closeDB();

		return networks;
	}

	/**
	 * Same read loop as getPublicNetworks, run against the private table. Here id is the key
	 * SQLite assigned, which updateSharePrivateNetwork matches on.
	 */
	public ArrayList<Network> getPrivateNetworks() {
		ArrayList<Network> networks = new ArrayList<Network>();

		this.openReadableDB();
		Cursor cursor = db.rawQuery(QUERY_PRIVATE_NETWORK_TABLE, null);

		while (cursor.moveToNext()) {
			Network n = new Network();
			n.ID = cursor.getInt(PRIVATE_NETWORK_ID_COL);
			n.NAME = cursor.getString(PRIVATE_NETWORK_NAME_COL);
			n.TYPE = cursor.getString(PRIVATE_NETWORK_TYPE_COL);
			n.PASSPHASE = cursor.getString(PRIVATE_NETWORK_PASSPHASE_COL);
			n.LATITUDE = cursor.getDouble(PRIVATE_NETWORK_LATITUDE_COL);
			n.LONGITUDE = cursor.getDouble(PRIVATE_NETWORK_LONGITUDE_COL);
			n.SHARE = cursor.getInt(PRIVATE_NETWORK_SHARE_COL);

			networks.add(n);
		}

		if (cursor != null)
			cursor.close();
		this.closeDB();

		return networks;
	}

	/**
	 * Same read loop, run against the new table. Its ids are the keys that updateShareNewNetwork
	 * matches on.
	 */
	public ArrayList<Network> getNewNetworks() {
		ArrayList<Network> networks = new ArrayList<Network>();

		this.openReadableDB();
		Cursor cursor = db.rawQuery(QUERY_NEW_NETWORK_TABLE, null);

		while (cursor.moveToNext()) {
			Network n = new Network();
			n.ID = cursor.getInt(NEW_NETWORK_ID_COL);
			n.NAME = cursor.getString(NEW_NETWORK_NAME_COL);
			n.TYPE = cursor.getString(NEW_NETWORK_TYPE_COL);
			n.PASSPHASE = cursor.getString(NEW_NETWORK_PASSPHASE_COL);
			n.LATITUDE = cursor.getDouble(NEW_NETWORK_LATITUDE_COL);
			n.LONGITUDE = cursor.getDouble(NEW_NETWORK_LONGITUDE_COL);
			n.SHARE = cursor.getInt(NEW_NETWORK_SHARE_COL);

			networks.add(n);
		}

		if (cursor != null)
			cursor.close();
		this.closeDB();

		return networks;
	}

	/**
	 * Returns a new NetworkSettings even when the table is empty, leaving its fields at their
	 * defaults. If several rows existed, each pass of the loop overwrites the fields, so the last
	 * row read wins.
	 */
	public NetworkSettings getNetworkSettings() {
		NetworkSettings settings = new NetworkSettings();

		this.openReadableDB();
		Cursor cursor = db.rawQuery(QUERY_NETWORK_SETTINGS_TABLE, null);

		while (cursor.moveToNext()) {
			settings.DATA_PLAN_LIMIT = cursor.getInt(DATA_PLAN_LIMIT_COL);
			settings.DATA_AMOUNT_PER_MONTH = cursor
					.getInt(DATA_AMOUNT_PER_MONTH_COL);
			settings.DATA_COST = cursor.getInt(DATA_COST_COL);
		}

		if (cursor != null)
			cursor.close();
		this.closeDB();

		return settings;
	}

	// // // DATABASE METHODS (INSERT) // // //
	// // // DATABASE METHODS (INSERT) // // //

	public long insertPublicNetwork(Network n) {
		// create a new ContentValues Oject
		ContentValues cv = new ContentValues();

		// put specific values in to the ContentValues Object
		cv.put(PUBLIC_NETWORK_ID, n.ID);
		// The public insert is the only one that writes ID, because only this table's id column is
		// not assigned by SQLite. The value from n is stored unchanged.
		cv.put(PUBLIC_NETWORK_NAME, n.NAME);
		cv.put(PUBLIC_NETWORK_TYPE, n.TYPE);
		cv.put(PUBLIC_NETWORK_PASSPHASE, n.PASSPHASE);
		cv.put(PUBLIC_NETWORK_LATITUDE, n.LATITUDE);
		cv.put(PUBLIC_NETWORK_LONGITUDE, n.LONGITUDE);
		cv.put(PUBLIC_NETWORK_SHARE, n.SHARE);

		// The values are built before the database is opened, so the connection is held only for
		// the insert itself.
		this.openWriteableDB();

		// return new row's ID
		long rowID = db.insert(PUBLIC_NETWORK_TABLE, null, cv);

		this.closeDB();

		// SQLiteDatabase.insert returns the new rowid, or -1 if the insert failed.
		return rowID;
	}

	/**
	 * ID is left out, so SQLite assigns the next autoincrement key. The returned rowid is that
	 * key, and a caller needs it to update the row later.
	 */
	public long insertPrivateNetwork(Network n) {
		// create a new ContentValues Oject
		ContentValues cv = new ContentValues();

		// put specific values in to the ContentValues Object
		cv.put(PRIVATE_NETWORK_NAME, n.NAME);
		cv.put(PRIVATE_NETWORK_TYPE, n.TYPE);
		cv.put(PRIVATE_NETWORK_PASSPHASE, n.PASSPHASE);
		cv.put(PRIVATE_NETWORK_LATITUDE, n.LATITUDE);
		cv.put(PRIVATE_NETWORK_LONGITUDE, n.LONGITUDE);
		cv.put(PRIVATE_NETWORK_SHARE, n.SHARE);

		this.openWriteableDB();

		// return new row's ID
		long rowID = db.insert(PRIVATE_NETWORK_TABLE, null, cv);

		this.closeDB();

		return rowID;
	}

	/**
	 * As with the private table, ID is not written and the returned rowid is the key SQLite
	 * assigned.
	 */
	public long insertNewNetwork(Network n) {
		// create a new ContentValues Oject
		ContentValues cv = new ContentValues();

		// put specific values in to the ContentValues Object
		cv.put(NEW_NETWORK_NAME, n.NAME);
		cv.put(NEW_NETWORK_TYPE, n.TYPE);
		cv.put(NEW_NETWORK_PASSPHASE, n.PASSPHASE);
		cv.put(NEW_NETWORK_LATITUDE, n.LATITUDE);
		cv.put(NEW_NETWORK_LONGITUDE, n.LONGITUDE);
		cv.put(NEW_NETWORK_SHARE, n.SHARE);

		this.openWriteableDB();

		// return new row's ID
		long rowID = db.insert(NEW_NETWORK_TABLE, null, cv);

		this.closeDB();

		return rowID;
	}

	/**
	 * deleteSettings drops and recreates the table before the insert, on its own open/close cycle.
	 * After a successful save exactly one settings row remains, and the returned rowid is 1
	 * because the table starts empty.
	 */
	public long saveSettings(NetworkSettings set) {
		// delete previous settings
		deleteSettings();
		
		// create a new ContentValues Oject
		ContentValues cv = new ContentValues();

		// put specific values in to the ContentValues Object
		cv.put(DATA_PLAN_LIMIT, set.DATA_PLAN_LIMIT);
		cv.put(DATA_AMOUNT_PER_MONTH, set.DATA_AMOUNT_PER_MONTH);
		cv.put(DATA_COST, set.DATA_COST);

		this.openWriteableDB();

		// return new row's ID
		long rowID = db.insert(NETWORK_SETTINGS_TABLE, null, cv);

		this.closeDB();

		return rowID;
	}

	// // // DATABSE METHODS (UPDATE) // // //
	// // // DATABSE METHODS (UPDATE) // // //

	public long updateSharePrivateNetwork(Network n) {

		// create a new ContentValues Oject
		ContentValues cv = new ContentValues();

		// put specific values in to the ContentValues Object
		cv.put(PRIVATE_NETWORK_NAME, n.NAME);
		cv.put(PRIVATE_NETWORK_TYPE, n.TYPE);
		cv.put(PRIVATE_NETWORK_PASSPHASE, n.PASSPHASE);
		cv.put(PRIVATE_NETWORK_LATITUDE, n.LATITUDE);
		cv.put(PRIVATE_NETWORK_LONGITUDE, n.LONGITUDE);
		cv.put(PRIVATE_NETWORK_SHARE, n.SHARE);

		// Every column except id is rewritten from n, not only share, so n must carry the full
		// current record. The row is matched by n.ID passed as the text of the number. db.update
		// returns how many rows changed: 0 when no row has that id, and at most 1 because id is
		// the primary key.
		this.openWriteableDB();

		// update row based on PRIVATE_NETWORK_ID
		long rowCount = db.update(PRIVATE_NETWORK_TABLE, cv, PRIVATE_NETWORK_ID
				+ " = ?", new String[] { "" + n.ID });

		this.closeDB();

		return rowCount;
	}

	/**
	 * Performs the same full-row update as updateSharePrivateNetwork, against the new table, and
	 * returns 0 or 1 rows changed.
	 */
	public long updateShareNewNetwork(Network n) {
		// create a new ContentValues Oject
		ContentValues cv = new ContentValues();

		// put specific values in to the ContentValues Object
		cv.put(NEW_NETWORK_NAME, n.NAME);
		cv.put(NEW_NETWORK_TYPE, n.TYPE);
		cv.put(NEW_NETWORK_PASSPHASE, n.PASSPHASE);
		cv.put(NEW_NETWORK_LATITUDE, n.LATITUDE);
		cv.put(NEW_NETWORK_LONGITUDE, n.LONGITUDE);
		cv.put(NEW_NETWORK_SHARE, n.SHARE);

		this.openWriteableDB();

		// update row based on NEW_NETWORK_ID
		long rowCount = db.update(NEW_NETWORK_TABLE, cv, NEW_NETWORK_ID + " = ?",
				new String[] { "" + n.ID });

		this.closeDB();

		return rowCount;
	}

	// // // DATABASE METHODS (DELETE) // // //
	// // // DATABASE METHODS (DELETE) // // //

	public void deletePublicNetwork() {
		// Clears the table by dropping and recreating it rather than deleting rows. This also
		// brings the table to the current CREATE definition.
		this.openWriteableDB();

		// 1. delete table
		db.execSQL(DROP_PUBLIC_NETWORK_TABLE);
		// 2. create new table
		db.execSQL(CREATE_PUBLIC_NETWORK_TABLE);

		this.closeDB();
	}

	public void deletePrivateNetwork() {
		// Same drop-and-recreate clear, applied to the private table.
		this.openWriteableDB();

		// 1. delete table
		db.execSQL(DROP_PRIVATE_NETWORK_TABLE);
		// 2. create new table
		db.execSQL(CREATE_PRIVATE_NETWORK_TABLE);

		this.closeDB();
	}

	public void deleteNewNetwork() {
		// Same drop-and-recreate clear, applied to the new table.
		this.openWriteableDB();

		// 1. delete table
		db.execSQL(DROP_NEW_NETWORK_TABLE);
		// 2. create new table
		db.execSQL(CREATE_NEW_NETWORK_TABLE);

		this.closeDB();
	}

	/**
	 * saveSettings calls this before every insert. Called alone, it leaves the settings table
	 * empty, and getNetworkSettings then returns defaults.
	 */
	public void deleteSettings() {
		this.openWriteableDB();

		// 1. delete table
		db.execSQL(DROP_NETWORK_SETTINGS_TABLE);
		// 2. create new table
		db.execSQL(CREATE_NETWORK_SETTINGS_TABLE);

		this.closeDB();
	}
}
