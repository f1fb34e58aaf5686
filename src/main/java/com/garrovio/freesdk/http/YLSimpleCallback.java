package com.garrovio.freesdk.http;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLCommonWord;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * A raw subclass, like YLImageCallBack: onSuccess receives an Object. Subclasses supply
 * onSuccess, onError and onFailure; the other callbacks have these defaults.
 */
public abstract class YLSimpleCallback extends YLBaseCallback {

    public YLSimpleCallback(Context context) {
        super(context);
    }

    @Override
    public void onBeforeRequest(Request request) {

    }

    @Override
    public void onResponse(Response response) {
        YLLog.i(YLSimpleCallback.class, "code=" + response.code());
    }

    /**
     * onError is not called for these statuses, so the loading indicator is hidden here and the
     * user is told to log in again.
     */
    @Override
    public void onTokenError(Response response, int tokenCode) {
        if (mContext instanceof Activity) {
            YLUtil.hideActivityIndicator((Activity) mContext);
            YLUtil.showToast((Activity) mContext, YLCommonWord.TOKEN_ERROR, Toast.LENGTH_SHORT);
        }
    }
}
