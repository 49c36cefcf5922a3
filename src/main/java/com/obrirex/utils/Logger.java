package com.obrirex.utils;

import android.util.Log;

/**
 * Debug log with String.format arguments.
 */
public class Logger {

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
