/*
 * Asks the server for an order's result while a loading dialog is shown. queryResult opens the
 * dialog and hands a listener to HttpReqTask. On the main thread that listener closes the dialog
 * through dismissPD, decodes the answer into a QueryRsp and turns it into one QueryResultCallback
 * call. The charge flag, fixed at construction, picks the endpoint.
 */
package com.fentenix.interfaces.task;

import android.app.Activity;

import com.fentenix.interfaces.callback.QueryResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.interfaces.paycode.PaySdkCode;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.ui.widget.IPayLoadingDialog;

import org.json.JSONObject;

/**
 * Asks the server whether an order is paid: onSuccess only for PAY_SUCCESS, onFail otherwise.
 */
public class QueryPayResult {

    private final Activity activity;
    private final boolean charge;

    public QueryPayResult(Activity activity) {
        this(activity, false);
    }

    /**
     * Package-private so that only QueryChargeResult can set charge to true.
     */
    QueryPayResult(Activity activity, boolean charge) {
        this.activity = activity;
        this.charge = charge;
    }

    public void queryResult(String tt, String ot, final QueryResultCallback callback) {
        // Must be called on the main thread, because it creates a ProgressDialog; any dialog
        // already open is replaced.
        IPayLoadingDialog.showDialog(activity, "正在查询结果…");
        HttpReqTask.getInstance().queryResult(tt, ot, charge, new IHttpReqTaskListener() {
            @Override
            public void dismissPD() {
                IPayLoadingDialog.dismissDialog();
            }

            @Override
            public void onPostExeute(JSONObject json) {
                QueryRsp rsp = Response.decodeJson(QueryRsp.class, json);
                // All three checks must hold. A RetCode of 0 with PAY_WAIT gives code 3, so that
                // answer goes to onFail with the decoded object.
                if (rsp != null && rsp.isRsp_success() && PaySdkCode.getCode(rsp.getPayResult()) == 0) {
                    callback.onSuccess(rsp);
                } else {
                    callback.onFail(rsp);
                }
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onError(JSONObject json) {
                // The error body is dropped, and null tells the callback the server could not be
                // asked.
                callback.onFail(null);
            }
        });
    }
}
