/*
 * Runs the same query and callbacks as QueryPayResult, but with the charge flag set.
 */
package com.fentenix.interfaces.task;

import android.app.Activity;

/**
 * QueryPayResult against the charge result endpoint.
 */
public class QueryChargeResult extends QueryPayResult {

    public QueryChargeResult(Activity activity) {
        super(activity, true);
    }
}
