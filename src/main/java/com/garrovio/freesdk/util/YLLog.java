package com.garrovio.freesdk.util;

import android.util.Log;

/**
 * Logs under the caller's simple class name, only while showLog is on (FreePlatform.init sets it
 * from bool is_log).
 */
public class YLLog {

    public static boolean showLog;

    public static void i(Class<?> clazz, String msg) {
        if (showLog) {
            Log.i(clazz.getSimpleName(), msg);
        }
    }

    public static void d(Class<?> clazz, String msg) {
        if (showLog) {
            Log.d(clazz.getSimpleName(), msg);
        }
    }
}
