// Stand-in for the Toutiao AppLog SDK agent (com.ss.android.common.applog.TeaAgent): keeps the config and records each call.
package com.ss.android.common.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TeaAgent {
    public static TeaConfig config;
    public static boolean debug;
    /** "init", "resume" and "pause", oldest first. */
    public static final List<String> events = new ArrayList<>();

    /**
     * Only keeps the config, unlike the AppLog SDK, which starts its reporting from it.
     */
    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        events.add("init");
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void onResume(Context context) {
        events.add("resume");
    }

    public static void onPause(Context context) {
        events.add("pause");
    }
}
