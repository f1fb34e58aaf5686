/*
 * Logs the event at debug level, then posts it with HttpReqTask.report, which passes no listener.
 * No answer or failure ever reaches the caller.
 */
package com.fentenix.utils;

import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.log.AppLogger;

import java.util.Map;

/**
 * Sends a pay event and its values to the payment server's stats endpoint.
 */
public class StatsReporter {

    public static void onEvent(String event, Map<String, String> values) {
        AppLogger.debug("StatsReporter", event + " " + values);
        HttpReqTask.getInstance().report(event, values);
    }
}
