/*
 * Creates and migrates the SQLite table of patients, with a user id, name, photo URL and available
 * minutes per row. create runs CREATE TABLE IF NOT EXISTS, so a second call does nothing. upgrade
 * rebuilds the table for schemas older than version 10.
 */
package com.obrirex.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obrirex.utils.Logger;

import java.util.Locale;

public class TablePatients {

	private static final String TAG = "TablePatients";

	public static final String NAME = "Patients";

	public static void create(SQLiteDatabase db) {

		// Column definitions
		String columns = TextUtils.join(",", new String[]{
				String.format(Locale.US, "%s INTEGER PRIMARY KEY AUTOINCREMENT ", "_id"),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.USER_ID, 0),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.USER_NAME, "User"),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.PHOTO_URL, ""),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.AVAILABLE_MINUTES, ""),
		});

		Logger.d(TAG, "Column Def: %s", columns);

		//Create table IF NOT EXISTS
		db.execSQL(String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s);", NAME, columns));
	}

	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping before create is required, because create would otherwise leave the old layout
		// in place. Any stored patients are lost.
		if (oldVersion < 10) {
			db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", NAME));
			create(db);
		}
	}
}
