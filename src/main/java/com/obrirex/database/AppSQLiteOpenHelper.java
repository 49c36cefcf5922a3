/*
 * Owns the app's single SQLite database and is the write path through which table changes reach
 * active loaders. getInstance builds one shared helper; the platform then calls onCreate for a new
 * database file or onUpgrade when the stored version is below DB_VERSION, and each hands schema
 * work to the per-table classes. The package-level query and write methods open the database on
 * demand. insert, update and delete can then call notifyChange, which walks the observers that
 * registerLoader added and unregisterLoader removes, and tells each matching loader its content
 * changed.
 */
package com.obrirex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrirex.utils.Logger;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "AppSQLiteOpenHelper";

    private static final String DB_NAME = "obrirex.sqlite";
    /**
     * Raising this above the version stored on a device makes the platform run onUpgrade with the
     * old and new numbers; the per-table upgrade steps shown are keyed on oldVersion, so a new
     * step needs a new number here.
     */
    private static final int DB_VERSION = 10;

    /**
     * Lazily set by getInstance and kept for the rest of the process; it is only written while
     * holding LOCK.
     */
    private static AppSQLiteOpenHelper sSQLiteOpenHelper;
    private static final Object LOCK = new Object();

    /**
     * Observers for loaders that want change callbacks. A copy-on-write list lets notifyChange
     * iterate a snapshot, so a loader that registers or unregisters while a notification is
     * running does not disturb the loop.
     */
    private final CopyOnWriteArrayList<SQLiteLoaderObserver> mActiveLoaders = new CopyOnWriteArrayList<>();

    public static AppSQLiteOpenHelper getInstance(Context context) {
        // The null check and the construction both happen under LOCK, so two threads asking at the
        // same time still receive the same instance.
        synchronized (LOCK) {
            if (sSQLiteOpenHelper == null)
                synchronized (LOCK) {
                    // The application context is kept instead of the caller's, so the long-lived
                    // singleton does not hold on to an activity or service.
                    sSQLiteOpenHelper = new AppSQLiteOpenHelper(context.getApplicationContext(),
                            DB_NAME, null, DB_VERSION);
                }
        }
        return sSQLiteOpenHelper;
    }

    /**
     * Private so that getInstance is the only way to build the helper.
     */
    private AppSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, so every table is created here in
        // its newest layout and no upgrade step runs.
        TableChatMessages.create(db);
        TableSpecialization.create(db);
        TableChatList.create(db);
        TableCallLog.create(db);
        TableFavorites.create(db);
        TablePatients.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables of the first schema version are no longer used
        if(oldVersion < 2) {
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "city_master"));
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "specialization_master"));
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "designation_master"));
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "hospital_master"));
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "degree_master"));
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "university_master"));
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "ConversationList"));
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "DoctorDataServer"));
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "doc_timings"));
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "doctorServerInfo"));
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "doctor_details"));
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "doctor_experience"));
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "doctor_fav"));
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "doctor_qualification"));
            db.execSQL(String.format(Locale.US, "DROP TABLE IF EXISTS %s;", "messages"));
        }

        // Every table's upgrade runs on each version bump and picks its steps from oldVersion; for
        // the tables shown, an oldVersion below 2 drops and recreates the table.
        TableChatMessages.upgrade(db, oldVersion, newVersion);
        TableSpecialization.upgrade(db, oldVersion, newVersion);
        TableChatList.upgrade(db, oldVersion, newVersion);
        TableCallLog.upgrade(db, oldVersion, newVersion);
        TableFavorites.upgrade(db, oldVersion, newVersion);
        TablePatients.upgrade(db, oldVersion, newVersion);
    }

    /**
     * Opens the database on each call and returns the live cursor, so closing it is the caller's
     * job.
     */
    Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        SQLiteDatabase database = getReadableDatabase();
        return database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Values passed in selectionArgs are bound to the placeholders rather than spliced into the
     * SQL text.
     */
    Cursor rawQuery(String selection, String[] selectionArgs) {
        SQLiteDatabase database = getReadableDatabase();
        return database.rawQuery(selection, selectionArgs);
    }

    /**
     * Runs one statement with no arguments and no result, and notifies no observers.
     */
    void execSql(String selection){
        SQLiteDatabase database = getReadableDatabase();
        database.execSQL(selection);
    }

    /**
     * Unlike insert, this never calls notifyChange, so loaders watching the table are not
     * refreshed. SQLiteDatabase.insert returns -1 when no row is stored.
     */
    long rawInsert(String table, String nullColumnHack, ContentValues values) {
        SQLiteDatabase database = getReadableDatabase();
        return database.insert(table, nullColumnHack, values);
    }

    /**
     * Returns the count of affected rows without notifying observers.
     */
    int rawUpdate(String table, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase database = getReadableDatabase();
        return database.update(table, values, whereClause, whereArgs);
    }

    /**
     * autoNotify fires only when a row was stored: SQLiteDatabase.insert returns -1 on failure, so
     * a rowId of 0 or more triggers notifyChange, and a -1 leaves loaders untouched.
     */
    long insert(String table, String nullColumnHack, ContentValues values, boolean autoNotify) {
        SQLiteDatabase database = getWritableDatabase();
        long rowId = database.insert(table, nullColumnHack, values);
        if(autoNotify && rowId >= 0)
            notifyChange(table);
        return rowId;
    }

    /**
     * Notifies only when at least one row changed; a where clause that matches nothing returns 0
     * and triggers no reload.
     */
    int update(String table, ContentValues values, String whereClause, String[] whereArgs, boolean autoNotify) {
        SQLiteDatabase database = getWritableDatabase();
        int rowsUpdated = database.update(table, values, whereClause, whereArgs);
        if(autoNotify && rowsUpdated > 0)
            notifyChange(table);
        return rowsUpdated;
    }

    /**
     * As with update, a delete that removes zero rows sends no notification.
     */
    int delete(String table, String whereClause, String[] whereArgs, boolean autoNotify) {
        SQLiteDatabase database = getWritableDatabase();
        int rowsDeleted = database.delete(table, whereClause, whereArgs);
        if(autoNotify && rowsDeleted > 0)
            notifyChange(table);
        return rowsDeleted;
    }

    /**
     * The caller must keep the returned observer, because unregisterLoader removes by that object.
     */
    SQLiteLoaderObserver registerLoader(SQLiteLoader loader, String table) {
        Logger.d(TAG, "Add Loader Observer: %s", table);
        SQLiteLoaderObserver loaderObserver = new SQLiteLoaderObserver(loader, table);
        mActiveLoaders.add(loaderObserver);
        return loaderObserver;
    }

    /**
     * Removal goes by the observer object itself, since equals is not overridden: a new
     * SQLiteLoaderObserver with the same loader and table removes nothing.
     */
    void unregisterLoader(SQLiteLoaderObserver loaderObserver) {
        Logger.d(TAG, "Remove Loader Observer: %s", loaderObserver.table);
        mActiveLoaders.remove(loaderObserver);
    }

    void notifyChange(String table) {
        for(SQLiteLoaderObserver loaderObserver : mActiveLoaders) {
            // Logs every registered observer, matched or not, before testing it.
            Logger.d(TAG, "Notify change: %s", loaderObserver.table);
            // This is a substring test of the observer's table text against the changed name: an
            // observer for "ChatList" is notified when "ChatList" or "Chat" changes, while one for
            // "CallLog" is not.
            if(loaderObserver.table.contains(table)) {
                loaderObserver.loader.onContentChanged();
            }
        }
    }
}
