/*
 * Sends every request of the payment SDK as a JSON POST. Each public method builds a body whose
 * base is AppID and TT, then post names the endpoint by appending the action to PAY_URL. OkHttp
 * runs the call on its own threads, and deliver hops back to the main looper before calling the
 * listener. The listener first gets dismissPD, then either the parsed JSON or an error object. App
 * id and tt are read from CashierPricing when the request is built.
 */
package com.fentenix.interfaces.network;

import android.os.Handler;
import android.os.Looper;

import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.network.protocol.request.QueryChargeListRequest;
import com.fentenix.network.IHttpReqTaskListener;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts JSON to the payment server (PAY_URL + action) on OkHttp's threads and hands the answer
 * to the listener on the main looper: onPostExeute for a 2xx JSON answer, onError otherwise.
 */
public class HttpReqTask {

    /**
     * Actions are appended to this with no separator, so it must end with a slash.
     */
    public static String PAY_URL = "http://pay.example/fentenix/";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HttpReqTask instance;

    /**
     * One client is shared by all requests.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static synchronized HttpReqTask getInstance() {
        if (instance == null) {
            instance = new HttpReqTask();
        }
        return instance;
    }

    /**
     * Gson serializes the request's AppID and TT fields under those exact names.
     */
    public void queryChargeList(QueryChargeListRequest req, IHttpReqTaskListener listener) {
        post("paytypes", req, listener);
    }

    /**
     * For example, the body may be
     * {"AppID":..,"TT":..,"PayType":3,"PayTypeKey":"ali","Charge":false,"Price":0}; key order
     * follows the HashMap.
     */
    public void order(OrderBean orderBean, IHttpReqTaskListener listener) {
        Map<String, Object> p = params(orderBean.getTT());
        p.put("PayType", orderBean.getPayType());
        p.put("PayTypeKey", orderBean.getPayTypeKey());
        p.put("Charge", orderBean.isCharge());
        p.put("Price", orderBean.getPrice());
        post("order", p, listener);
    }

    /** Asks the charge or the pay result endpoint about the order OT of transaction TT. */
    public void queryResult(String tt, String ot, boolean charge, IHttpReqTaskListener listener) {
        Map<String, Object> p = params(tt);
        p.put("OT", ot);
        // A charge asks querycharge and a payment asks querypay, each with the same three fields.
        post(charge ? "querycharge" : "querypay", p, listener);
    }

    public void report(String event, Map<String, String> values) {
        Map<String, Object> p = params(CashierPricing.getInstance().getTT());
        p.put("Event", event);
        p.put("Params", values);
        // A null listener means no callbacks and no hop to the main thread, so the outcome is
        // never seen.
        post("stats", p, null);
    }

    private Map<String, Object> params(String tt) {
        Map<String, Object> p = new HashMap<String, Object>();
        // Gson leaves null values out by default, so if init has not run the body simply has no
        // AppID.
        p.put("AppID", CashierPricing.getInstance().getAppId());
        p.put("TT", tt);
        return p;
    }

    private void post(String action, Object body, final IHttpReqTaskListener listener) {
        if (listener != null) {
            // Runs on the caller's thread, before the request is even queued.
            listener.onPreExecute();
        }
        Request request = new Request.Builder().url(PAY_URL + action)
                .post(RequestBody.create(JSON, gson.toJson(body))).build();
        // enqueue returns at once, and OkHttp calls back on one of its worker threads.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliver(listener, false, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                JSONObject json = null;
                try {
                    json = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    // not JSON: reported as a network error
                }
                // Both a 2xx status and a JSON body are needed for success. A 500 with a JSON body
                // goes to onError with that body, and a 200 whose body is not JSON goes to onError
                // with the network fallback.
                deliver(listener, response.isSuccessful() && json != null, json);
            }
        });
    }

    private void deliver(final IHttpReqTaskListener listener, final boolean ok, final JSONObject json) {
        if (listener == null) {
            return;
        }
        // Listeners may update the UI, so every outcome is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always runs first, so the loading dialog closes whichever result follows.
                listener.dismissPD();
                if (ok) {
                    listener.onPostExeute(json);
                } else {
                    // A server error body is passed on as it is; a network failure or a non-JSON
                    // answer gets a made-up object with only ErrorMsg.
                    listener.onError(json != null ? json
                            : new JSONObject(Collections.singletonMap("ErrorMsg", "网络异常，请重试")));
                }
            }
        });
    }
}
