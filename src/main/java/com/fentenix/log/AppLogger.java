/*
 * Thin wrappers over android.util.Log. d uses the fixed tag AppLogger and the others take the
 * caller's tag. Only error logs at error level.
 */
package com.fentenix.log;

import android.util.Log;

/**
 * Writes the payment SDK's log lines to logcat.
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logContent(String tag, String title, String content) {
        Log.d(tag, title + ": " + content);
    }
}
