/*
 * HttpReqTask calls onPreExecute before sending, then dismissPD and exactly one of onPostExeute or
 * onError.
 */
package com.fentenix.network;

import org.json.JSONObject;

/**
 * Listener of an HttpReqTask request. Every call but onPreExecute comes on the main thread.
 */
public interface IHttpReqTaskListener {
    void dismissPD();

    void onPostExeute(JSONObject json);

    void onPreExecute();

    void onError(JSONObject json);
}
