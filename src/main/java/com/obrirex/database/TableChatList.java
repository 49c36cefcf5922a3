/*
 * Defines the ChatList table, one row per user, and migrates older copies of it. create joins the
 * column definitions and runs CREATE TABLE IF NOT EXISTS. upgrade rebuilds the table for databases
 * older than version 2, and otherwise adds each later column with its own ALTER TABLE.
 */
package com.obrirex.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obrirex.utils.Logger;

import java.util.Locale;

public class TableChatList {

    private static final String TAG = "TableChatList";

    public static final String NAME = "ChatList";

    public static void create(SQLiteDatabase db) {
        String colDefinition = TextUtils.join(",", new String[] {
                String.format(Locale.US, "%s INTEGER PRIMARY KEY AUTOINCREMENT ", "_id"),
                String.format(Locale.US, "%s INTEGER UNIQUE ", DatabaseColumns.USER_ID),
                String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.USER_NAME, "User"),
                String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.PHOTO_URL, ""),
                String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.LAST_UPDATED, ""),
                String.format(Locale.US, "%s TEXT DEFAULT '%s' ", DatabaseColumns.LAST_CHAT, ""),
                String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.UNREAD_COUNT, 0),
                String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.IS_BLOCKED, 0),
                String.format(Locale.US, "%s INTEGER DEFAULT %d ", DatabaseColumns.ARE_MESSAGES_LEFT, 0)
        });
        Logger.d(TAG, "Column Def: %s", colDefinition);
        db.execSQL(String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s);", TableChatList.NAME, colDefinition));
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion < 2) {
            // Below version 2 the table is dropped with its rows and recreated with every current
            // column, so none of the ALTER steps apply.
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", TableChatList.NAME));
            TableChatList.create(db);
            // The recreated table already has every column
            return;
        }
        // From version 2 both is_blocked and are_messages_left are added; from 3 or 4 only
        // are_messages_left; from 5 on neither.
        if(oldVersion < 3)
            db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT %s;", TableChatList.NAME,
                    DatabaseColumns.IS_BLOCKED, 0));
        // Existing rows take the default 0 for the new column.
        if(oldVersion < 5)
            db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT %s;", TableChatList.NAME,
                    DatabaseColumns.ARE_MESSAGES_LEFT, 0));
    }
}
