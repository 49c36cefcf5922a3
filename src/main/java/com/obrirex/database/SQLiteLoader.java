/*
 * Loads a cursor for one stored query on a single table of the app's database. loadInBackground
 * runs the query, and deliverResult passes the cursor to the LoaderManager and closes the one it
 * replaces. onStartLoading registers the loader with the helper under its table name, and
 * onContentChanged is the hook through which a change leads to a reload. onReset unregisters the
 * loader and closes the last cursor.
 */
package com.obrirex.database;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads a query on the app's database and loads it again whenever its table changes.
 */
public class SQLiteLoader extends AsyncTaskLoader<Cursor> {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AppSQLiteOpenHelper mHelper;
    private final boolean mDistinct;
    private final String mTable;
    private final String[] mColumns;
    private final String mSelection;
    private final String[] mSelectionArgs;
    private final String mGroupBy;
    private final String mHaving;
    private final String mOrderBy;
    private final String mLimit;
    private SQLiteLoaderObserver mObserver;
    private Cursor mCursor;

    public SQLiteLoader(Context context, boolean distinct, String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        super(context);
        mHelper = AppSQLiteOpenHelper.getInstance(context);
        mDistinct = distinct;
        mTable = table;
        mColumns = columns;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mGroupBy = groupBy;
        mHaving = having;
        mOrderBy = orderBy;
        mLimit = limit;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = mHelper.query(mDistinct, mTable, mColumns, mSelection, mSelectionArgs, mGroupBy, mHaving, mOrderBy, mLimit);
        if (cursor != null) {
            // Calling getCount makes the query run and fill its window here on the background
            // thread rather than later on the main thread.
            cursor.getCount();
        }
        return cursor;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        // A reset loader no longer owns results, so a cursor that arrives late is closed instead
        // of delivered.
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // The old cursor is kept until the new one has been delivered, so the adapter never holds
        // a closed cursor during the swap.
        Cursor old = mCursor;
        mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        // Closing is skipped when the same cursor is delivered again, as onStartLoading does with
        // mCursor.
        if (old != null && old != cursor && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        // Registers once per loader lifetime; onReset clears mObserver so a later start registers
        // again.
        if (mObserver == null) {
            mObserver = mHelper.registerLoader(this, mTable);
        }
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        // Reloads when there is no result yet or when a change was recorded while the loader was
        // stopped.
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    /**
     * Writers call this on their own thread, so the reload is handed to the main thread.
     */
    @Override
    public void onContentChanged() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The base method forces a load if the loader is started; otherwise it records the
                // change for takeContentChanged.
                SQLiteLoader.super.onContentChanged();
            }
        });
    }

    @Override
    protected void onStopLoading() {
        // Cancels a load in progress; the cached cursor is kept for the next start.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Stops first, then unregisters so no more changes are posted, then closes the cursor.
        onStopLoading();
        if (mObserver != null) {
            mHelper.unregisterLoader(mObserver);
            mObserver = null;
        }
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }
}
