package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.protocol.response.QueryRsp;

/**
 * QueryPayResult reports through this: a decoded answer, or null when the request itself failed.
 */
public interface QueryResultCallback {
    void onCancleQuery();

    /** response is null when the server could not be asked. */
    void onFail(QueryRsp response);

    void onSuccess(QueryRsp response);
}
