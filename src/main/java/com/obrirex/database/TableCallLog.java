/*
 * Defines the CallLog table's schema and brings older copies of it up to date. create builds the
 * full column list and runs CREATE TABLE IF NOT EXISTS. upgrade either rebuilds the table for
 * databases older than version 2 or adds the columns that later versions introduced, one ALTER
 * TABLE per missing column.
 */
package com.obrirex.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obrirex.utils.Logger;

import java.util.Locale;

public class TableCallLog {

    private static final String TAG = "TableCallLog";

    public static final String NAME = "CallLog";

    public static void create(SQLiteDatabase db) {
        // Column definitions joined with commas, in table order. The _id key autoincrements, and
        // the defaults fill any column an insert leaves out; for example, a row inserted with only
        // user_id gets user_name 'User', call_direction 1 and call_charges 0.
        String colDefinition = TextUtils.join(",", new String[] {
                String.format(Locale.US, "%s INTEGER PRIMARY KEY AUTOINCREMENT ", "_id"),
                String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.USER_ID, 0),
                String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.USER_NAME, "User"),
                String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.PHOTO_URL, ""),
                String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.CALL_START_TIME, ""),
                String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.CALL_DURATION, ""),
                String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.CALL_DIRECTION, 1),
                String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.CALL_CHARGES, 0),
                String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.CHAT_ENABLED, 0),
                String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.CALL_CHARGES_TEXT, "")
        });
        Logger.d(TAG, "Column Def: %s", colDefinition);
        // IF NOT EXISTS makes a repeat call a no-op when the table is already there.
        db.execSQL(String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s);", TableCallLog.NAME, colDefinition));
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion < 2) {
            // Before version 2 the table is dropped with all its rows and built fresh.
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", TableCallLog.NAME));
            TableCallLog.create(db);
            // The recreated table already has every column
            return;
        }

        // The checks are not exclusive: from version 3 both chat_enabled and call_charges_text are
        // added, from version 5 only call_charges_text, and from 7 on nothing.
        if(oldVersion < 4)
            db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT %s;", TableCallLog.NAME,
                    DatabaseColumns.CHAT_ENABLED, 0));

        // The DEFAULT clause gives rows that existed before the column was added an empty string
        // instead of null.
        if(oldVersion < 7)
            db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s TEXT DEFAULT '%s';", TableCallLog.NAME,
                    DatabaseColumns.CALL_CHARGES_TEXT, ""));
    }
}
