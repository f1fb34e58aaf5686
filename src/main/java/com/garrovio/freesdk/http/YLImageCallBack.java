/*
 * Callback base needing no setup before sending; it extends the raw YLBaseCallback, so onSuccess
 * takes Object, which getImage fills with a Bitmap.
 */
package com.garrovio.freesdk.http;

import android.content.Context;

import com.squareup.okhttp.Request;

public abstract class YLImageCallBack extends YLBaseCallback {
    public YLImageCallBack(Context context) {
        super(context);
    }

    @Override
    public void onBeforeRequest(Request request) {

    }

}
