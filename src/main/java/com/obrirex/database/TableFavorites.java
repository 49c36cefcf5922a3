/*
 * Creates and migrates the SQLite table of favorite users. create builds the table with every
 * current column. upgrade either rebuilds the table from scratch or adds only the columns that the
 * stored version lacks. The version checks run in ascending order, and each ALTER runs only for
 * schemas older than the version that added its column. This means no column is added twice.
 */
package com.obrirex.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obrirex.utils.Logger;

import java.util.Locale;

public class TableFavorites {

	private static final String TAG = "TableFavorites";

	public static final String NAME = "Favorites";

	/**
	 * FEES_PER_CALL is formatted through '%s' with 0, so its default here is the text '0'.
	 */
	public static void create(SQLiteDatabase db) {

		// Column definitions
		String columns = TextUtils.join(",", new String[]{
				String.format(Locale.US, "%s INTEGER PRIMARY KEY AUTOINCREMENT ", "_id"),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.USER_ID, 0),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.USER_NAME, "User"),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.PHOTO_URL, ""),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.HOSPITAL_NAME, ""),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.SPECIALIZATION, ""),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.FEES, 0),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.FEES_PER_CALL, 0),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.EXPERIENCE, 0),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.IS_ONLINE, "0"),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.CHAT_ENABLED, 0),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.LAST_UPDATED_ON, ""),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.IS_FRIEND, 0),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.ALLOW_NEW_USER, 0),
		});

		Logger.d(TAG, "Column Def: %s", columns);

		//Create table IF NOT EXISTS
		db.execSQL(String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s);", NAME, columns));
	}

	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Schemas older than 5 lose all their rows, because the table is dropped rather than
		// altered.
		if (oldVersion < 5) {
			db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", NAME));
			create(db);
			// The recreated table already has all later columns
			return;
		}
		// The checks below are not exclusive, so one call can run several blocks. For example,
		// oldVersion 7 skips this block and then adds ALLOW_NEW_USER, IS_FRIEND and FEES_PER_CALL.
		// oldVersion 5 adds all four columns.
		if (oldVersion < 6) {
			db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s TEXT DEFAULT '%s';",
					NAME,
					DatabaseColumns.LAST_UPDATED_ON, ""));
		}
		// Both columns belong to the same schema step, so they are always added together.
		if (oldVersion < 8) {
			db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT %s;",
					NAME,
					DatabaseColumns.ALLOW_NEW_USER, 0));
			db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT %s;",
					NAME,
					DatabaseColumns.IS_FRIEND, 0));
		}
		if (oldVersion < 9) {
			db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT %s;",
					NAME,
					DatabaseColumns.FEES_PER_CALL, 0));
		}
	}
}
