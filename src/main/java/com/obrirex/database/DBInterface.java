/*
 * Gives static access to the app's SQLite helper, which is fetched as a singleton from the
 * application context on every call. The plain insert, update, query, rawQuery and execSql calls
 * run on the caller's thread and return the helper's result directly. insertAsync, updateAsync and
 * deleteAsync queue their work on one shared background thread, so they run one at a time in the
 * order submitted. Each then posts its result to the main thread, where the given callback
 * receives it along with the caller's task id and cookie.
 */
package com.obrirex.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.obrirex.utils.AppApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static access to the app's database. The plain calls run on the caller's thread; the async
 * ones run one at a time on a background thread and report to their callback on the main thread
 * with the task id and cookie they were given.
 */
public class DBInterface {

    /**
     * With a single thread, queued writes never overlap and finish in the order they were
     * submitted.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    /**
     * Tied to the main looper, so callbacks run on the UI thread whatever thread queued the task.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each method gets back the taskId and cookie that were passed in, so one listener can tell
     * several requests apart.
     */
    public interface AsyncDbQueryCallback {
        void onInsertComplete(int taskId, Object cookie, long insertRowId);

        void onDeleteComplete(int taskId, Object cookie, int deleteCount);

        void onUpdateComplete(int taskId, Object cookie, int updateCount);

        void onQueryComplete(int taskId, Object cookie, Cursor cursor);
    }

    /**
     * The helper is looked up on every call rather than cached in a field.
     */
    private static AppSQLiteOpenHelper helper() {
        return AppSQLiteOpenHelper.getInstance(AppApplication.getStaticContext());
    }

    public static long insert(String table, String nullColumnHack, ContentValues values, boolean autoNotify) {
        return helper().insert(table, nullColumnHack, values, autoNotify);
    }

    public static int update(String table, ContentValues values, String whereClause, String[] whereArgs, boolean autoNotify) {
        return helper().update(table, values, whereClause, whereArgs, autoNotify);
    }

    public static Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                               String groupBy, String having, String orderBy, String limit) {
        return helper().query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public static Cursor rawQuery(String sql, String[] selectionArgs) {
        return helper().rawQuery(sql, selectionArgs);
    }

    public static void execSql(String sql) {
        helper().execSql(sql);
    }

    public static void insertAsync(final int taskId, Object unused, final Object cookie, final String table,
                                   final String nullColumnHack, final ContentValues values, final boolean autoNotify,
                                   final AsyncDbQueryCallback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread; the result is put in a final local so the posted
                // Runnable can read it.
                final long rowId = insert(table, nullColumnHack, values, autoNotify);
                post(callback, new Runnable() {
                    @Override
                    public void run() {
                        callback.onInsertComplete(taskId, cookie, rowId);
                    }
                });
            }
        });
    }

    public static void updateAsync(final int taskId, Object unused, final Object cookie, final String table,
                                   final ContentValues values, final String whereClause, final String[] whereArgs,
                                   final boolean autoNotify, final AsyncDbQueryCallback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final int count = update(table, values, whereClause, whereArgs, autoNotify);
                post(callback, new Runnable() {
                    @Override
                    public void run() {
                        callback.onUpdateComplete(taskId, cookie, count);
                    }
                });
            }
        });
    }

    public static void deleteAsync(final int taskId, Object unused, final Object cookie, final String table,
                                   final String whereClause, final String[] whereArgs, final boolean autoNotify,
                                   final AsyncDbQueryCallback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Calls the helper's delete directly on the executor thread.
                final int count = helper().delete(table, whereClause, whereArgs, autoNotify);
                post(callback, new Runnable() {
                    @Override
                    public void run() {
                        callback.onDeleteComplete(taskId, cookie, count);
                    }
                });
            }
        });
    }

    /**
     * With a null callback the database work still runs but nothing is posted, so a caller can
     * queue a write without listening for the result.
     */
    private static void post(AsyncDbQueryCallback callback, Runnable report) {
        if (callback != null) {
            sMainHandler.post(report);
        }
    }
}
