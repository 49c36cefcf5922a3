/*
 * Creates and migrates the SQLite table that stores chat messages. create joins the column
 * definitions with commas, logs them, and runs CREATE TABLE IF NOT EXISTS, so calling it on an
 * existing table changes nothing. upgrade drops the table and calls create when the stored schema
 * is older than version 2, which discards every message saved before.
 */
package com.obrirex.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obrirex.utils.Constants;
import com.obrirex.utils.Logger;

import java.util.Locale;

public class TableChatMessages {

	private static final String TAG = "TableChatMessages";

	public static final String NAME = "ChatMessages";

	/**
	 * The message id column is UNIQUE and defaults to '0', so a second row inserted without a
	 * message id collides with the first.
	 */
	public static void create(SQLiteDatabase db) {

		// Column definitions
		String columns = TextUtils.join(",", new String[]{
				String.format(Locale.US, "%s INTEGER PRIMARY KEY AUTOINCREMENT ", "_id"),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' UNIQUE", DatabaseColumns.MESSAGE_ID, "0"),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.REMOTE_USER_ID, 0),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.MESSAGE, ""),
				String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.TIME, ""),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.TYPE, 0),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.TRANSFER_STATUS, Constants.MsgStatus.RECEIVED),
				String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.READ_STATUS, Constants.ReadStatus.UNREAD),
		});

		Logger.d(TAG, "Column Def: %s", columns);

		//Create table IF NOT EXISTS
		db.execSQL(String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s);", NAME, columns));
	}

	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only schemas older than version 2 are rebuilt; from version 2 on, the table and its rows
		// are kept as they are.
		if (oldVersion < 2) {
			db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", NAME));
			create(db);
		}
	}
}
