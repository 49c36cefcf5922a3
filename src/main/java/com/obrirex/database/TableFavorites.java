package com.obrirex.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obrirex.utils.Logger;

import java.util.Locale;

public class TableFavorites {

	private static final String TAG = "TableFavorites";

	public static final String NAME = "Favorites";

	/**
	 * Builds the full current column set, which already holds every column the upgrade steps add
	 * one at a time. A new column must go both here and in upgrade.
	 */
	public static void create(SQLiteDatabase db) {

		// Column definitions
		String columns = TextUtils.join(",", new String[]{
				String.format(Locale.US, "%s INTEGER PRIMARY KEY AUTOINCREMENT ", "_id"),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", "user_id", 0),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", "user_name", "User"),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", "photo_url", ""),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", "hospital_name", ""),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", "specialization", ""),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", "fees", 0),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", "fees_per_call", 0),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", "experience", 0),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", "is_online", "0"),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", "chat_enabled", 0),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", "last_updated_on", ""),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", "is_friend", 0),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", "allow_new_user", 0),
		});

		Logger.d(TAG, "Column Def: %s", columns);

		//Create table IF NOT EXISTS
		db.execSQL(String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s);", NAME, columns));
	}

	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Before version 5 the table is dropped and stored favorites are lost. The early return
		// skips the ALTER steps, since SQLite rejects adding a column that already exists.
		if (oldVersion < 5) {
			db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", NAME));
			create(db);
			// The recreated table already has all later columns
			return;
		}
		// The steps are cumulative and run in order, so a version 5 database runs the 6, 8 and 9
		// steps in turn. No step checks for existing columns, so each must run only on a database
		// that lacks them.
		if (oldVersion < 6) {
			db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s TEXT DEFAULT '%s';",
					NAME,
					"last_updated_on", ""));
		}
		if (oldVersion < 8) {
			db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT %s;",
					NAME,
					"allow_new_user", 0));
			db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT %s;",
					NAME,
					"is_friend", 0));
		}
		if (oldVersion < 9) {
			db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT %s;",
					NAME,
					"fees_per_call", 0));
		}
	}
}
