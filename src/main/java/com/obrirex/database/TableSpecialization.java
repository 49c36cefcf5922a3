/*
 * Creates and migrates the SQLite table of specializations, each with an id, name, photo URL and
 * priority. create only creates the table when it is absent. upgrade drops and recreates it for
 * schemas older than version 2.
 */
package com.obrirex.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obrirex.utils.Logger;

import java.util.Locale;

public class TableSpecialization {

	private static final String TAG = "TableSpecialization";

	public static final String NAME = "Specialization";

	public static void create(SQLiteDatabase db) {

		// Column definitions
		String columns = TextUtils.join(",", new String[]{
				String.format(Locale.US, "%s INTEGER PRIMARY KEY AUTOINCREMENT ", "_id"),
				String.format(Locale.US, "%s INTEGER UNIQUE ", DatabaseColumns.SPECIALIZATION_ID),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.SPECIALIZATION_NAME, ""),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.PHOTO_URL, ""),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.PRIORITY, -1),
		});

		Logger.d(TAG, "Column Def: %s", columns);

		//Create table IF NOT EXISTS
		db.execSQL(String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s);", NAME, columns));
	}

	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", NAME));
			create(db);
		}
	}
}
