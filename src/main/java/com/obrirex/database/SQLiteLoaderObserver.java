/*
 * Pairs a loader with the table text that notifyChange matches against.
 */
package com.obrirex.database;

public class SQLiteLoaderObserver {

    public SQLiteLoader loader;
    public String table;

    public SQLiteLoaderObserver(SQLiteLoader loader, String table) {
        this.loader = loader;
        this.table = table;
    }
}
