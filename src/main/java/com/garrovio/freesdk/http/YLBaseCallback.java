/*
 * Abstract receiver for one HTTP call, typed by the result T given to onSuccess and keeping the
 * given Context in a public field. YLOkHttpHelper calls onBeforeRequest before sending, then
 * onFailure or, once a response arrives, onSuccess, onError or onTokenError; request() also calls
 * onResponse first.
 */
package com.garrovio.freesdk.http;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.lang.reflect.Type;

public abstract class YLBaseCallback<T> {

    public Type mType;
    public Context mContext;

    public YLBaseCallback(Context context) {
        this.mContext = context;
    }

    public abstract void onBeforeRequest(Request request);

    public abstract void onFailure(Request request, Exception e);

    public abstract void onResponse(Response response);

    public abstract void onSuccess(Response response, T t);

    public abstract void onError(Response response, int errorCode, Exception e);
    public abstract void onTokenError(Response response, int tokenCode);
}
