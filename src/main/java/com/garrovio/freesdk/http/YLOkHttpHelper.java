/*
 * Sends asynchronous GET and POST requests through one OkHttpClient and hands each outcome to a
 * YLBaseCallback on the main thread. buildRequest adds the stored app_id, channelid and
 * platform_id to any non-null parameter map, then encodes the map into the query string for GET or
 * a form body for POST. request() calls onBeforeRequest on the caller's thread, then after the
 * call posts onFailure, or onResponse followed by onSuccess with the body text, onTokenError for
 * statuses 401, 402 and 403, or onError otherwise. getImage and getDownloadApk use variants
 * delivering a Bitmap or raw bytes.
 */
package com.garrovio.freesdk.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class YLOkHttpHelper {

    public static final String TAG = "YLOkHttpHelper";

    /**
     * Created lazily by getInstance; the constructor is public, so any other instance gets its own
     * client and Handler.
     */
    private static YLOkHttpHelper mInstance;
    private OkHttpClient mHttpClient;
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread whatever
     * thread OkHttp used.
     */
    private Handler mHandler;

    /**
     * These three statuses send a response to onTokenError in request(); any other non-2xx status
     * goes to onError.
     */
    public static final int TOKEN_ERROR = 402;
    public static final int TOKEN_EXPIRE = 403;
    public static final int TOKEN_MISSING = 401;
    /**
     * Timeouts in seconds, applied to the client in the constructor.
     */
    public static final int CONNECT_TIMEOUT = 10;
    public static final int READ_TIMEOUT = 10;
    public static final int WRITE_TIMEOUT = 30;

    /**
     * Chooses in buildRequest whether parameters go into the query string or a form body.
     */
    enum HttpMethodType {
        GET,
        POST
    }

    /**
     * Looper.getMainLooper() works from any thread, so the helper can be created off the UI thread
     * and still deliver there.
     */
    public YLOkHttpHelper() {
        mHttpClient = new OkHttpClient();
        mHttpClient.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        mHttpClient.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        mHttpClient.setWriteTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        // 初始化Handler
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 单例模式获取YLOkHttpHelper
     */
    public static synchronized YLOkHttpHelper getInstance() {
        // The method is synchronized, so two threads calling it first cannot each create a client.
        if (mInstance == null) {
            mInstance = new YLOkHttpHelper();
        }
        return mInstance;
    }

    /**
     * Sends a GET and gives onSuccess a Bitmap decoded from the body.
     */
    public void getImage(String url, Map<String, Object> params, YLBaseCallback callback) {
        Request request = buildGetRequest(url, params);
        imageRequest(request, callback);
    }

    /**
     * Sends a GET and gives onSuccess the whole body as a byte array held in memory.
     */
    public void getDownloadApk(String url, Map<String, Object> params, YLBaseCallback callback) {
        Request request = buildGetRequest(url, params);
        apkRequest(request, callback);
    }

    /**
     * params is modified, since buildRequest adds app_id, channelid and platform_id to it, so it
     * must be mutable; an unmodifiable map throws UnsupportedOperationException.
     */
    public void get(String url, Map<String, Object> params, YLBaseCallback callback) {
        Request request = buildGetRequest(url, params);
        request(request, callback);
    }

    public void get(String url, YLBaseCallback callback) {
        get(url, null, callback);
    }

    /**
     * Parameters travel as a form-encoded body; null params yield an empty form with no common
     * keys.
     */
    public void post(String url, Map<String, Object> params, YLBaseCallback callback) {
        Request request = buildPostRequest(url, params);
        request(request, callback);
    }

    public void request(Request request, final YLBaseCallback callback) {
        // Runs synchronously on the calling thread before the call is queued.
        callback.onBeforeRequest(request);
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callbackFailure(callback, request, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // onResponse is posted before the body is read here, so the callback gets the
                // Response while this worker thread consumes its body.
                callbackResponse(callback, response);
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, on OkHttp's worker thread
                    // rather than the UI thread.
                    String result = response.body().string();
                    final String url = response.request().httpUrl().url().toString();
                    YLLog.i(YLOkHttpHelper.class, "URL:" + url + " result=" + result);
                    // onSuccess receives the body as a String, so the callback's T must accept a
                    // String.
                    callbackSuccess(callback, response, result);
                } else {
                    // Example: status 403 reaches onTokenError with tokenCode 403; status 500
                    // reaches onError with errorCode 500.
                    if (response.code()==TOKEN_ERROR || response.code()==TOKEN_EXPIRE || response.code()==TOKEN_MISSING) {
                        // The body is read only to log it, which also closes it.
                        String resultErr = response.body().string();
                        YLLog.i(YLOkHttpHelper.class, "TOKEN err=" + resultErr);
                        callbackTokenError(callback, response);
                    } else {
                        String resultErr = response.body().string();
                        YLLog.i(YLOkHttpHelper.class, "err=" + resultErr);
                        callbackError(callback, response, null);
                    }
                }
            }
        });
    }

    /**
     * Unlike request(), onFailure runs directly on OkHttp's thread, and there is no onResponse or
     * token handling: every failure status goes to onError.
     */
    private void apkRequest(Request request, final YLBaseCallback callback) {
        callback.onBeforeRequest(request);
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Closing the unread body releases the connection before the error is
                    // reported.
                    response.body().close();
                    callbackError(callback, response, null);
                    return;
                }
                // Reads the full body into memory, so a large download needs heap to match.
                byte[] bytes = response.body().bytes();
                callbackSuccess(callback, response, bytes);
            }
        });
    }

    /**
     * Mirrors apkRequest but decodes the body into a Bitmap; onFailure again runs on OkHttp's
     * thread.
     */
    private void imageRequest(Request request, final YLBaseCallback callback) {
        callback.onBeforeRequest(request);
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    callbackError(callback, response, null);
                    return;
                }
                byte[] bt = response.body().bytes();
                // decodeByteArray returns null for bytes that are not a decodable image, and that
                // null is passed to onSuccess.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
                callbackSuccess(callback, response, bitmap);
            }
        });
    }


    /**
     * tokenCode is the HTTP status, one of 401, 402 or 403.
     */
    private void callbackTokenError(final YLBaseCallback callback, final Response response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTokenError(response, response.code());
            }
        });
    }

    /**
     * data is a String from request(), a byte array from apkRequest or a Bitmap from imageRequest;
     * the raw callback type lets any of them through.
     */
    private void callbackSuccess(final YLBaseCallback callback, final Response response, final Object data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response, data);
            }
        });
    }

    /**
     * Every caller passes a null exception, so onError learns only the status code.
     */
    private void callbackError(final YLBaseCallback callback, final Response response, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(response, response.code(), e);
            }
        });
    }

    /**
     * Used by request() only; apkRequest and imageRequest call onFailure directly.
     */
    private void callbackFailure(final YLBaseCallback callback, final Request request, final IOException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
            }
        });
    }

    /**
     * Posted ahead of callbackSuccess, callbackTokenError or callbackError, and a Handler runs
     * posts in order, so onResponse runs first.
     */
    private void callbackResponse(final YLBaseCallback callback, final Response response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }

    /**
     * 构建POST形式请求
     */
    private Request buildPostRequest(String url, Map<String, Object> params) {
        return buildRequest(url, HttpMethodType.POST, params);
    }

    /**
     * 构建GET形式请求
     */
    private Request buildGetRequest(String url, Map<String, Object> params) {
        return buildRequest(url, HttpMethodType.GET, params);
    }

    /**
     * 构建request
     *
     * @param url        请求url
     * @param methodType 请求形式
     */
    private Request buildRequest(String url, HttpMethodType methodType, Map<String, Object> params) {
        // The URL set here stays for POST; for GET it is replaced below by the one carrying the
        // query string.
        Request.Builder builder = new Request.Builder().url(url);

        if (params != null) {
            // put overwrites any caller value under these keys, and each value is read from shared
            // preferences through FreePlatform.sActivity on every request.
            params.put("app_id", YLSPUtil.getSPString(FreePlatform.sActivity,"appid"));
            params.put("channelid", YLSPUtil.getSPString(FreePlatform.sActivity,"channelid"));
            params.put("platform_id", YLSPUtil.getSPString(FreePlatform.sActivity,"platformid"));
        }

        // POST leaves the URL untouched and sends every parameter, common keys included, in the
        // body.
        if (methodType == HttpMethodType.POST) {
            RequestBody body = builderFormData(params);
            YLLog.i(YLOkHttpHelper.class, "postUrl:" + url);
            builder.post(body);
        } else if (methodType == HttpMethodType.GET) {
            url = buildUrlParams(url, params);
            YLLog.i(YLOkHttpHelper.class, "getUrl:" + url);
            builder.url(url);
            builder.get();
        }
        return builder.build();
    }

    /**
     * 拼接get时url需要的参数
     */
    private String buildUrlParams(String url, Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>(1);
        }

        // Entries come out in the map's iteration order, unspecified for a HashMap; {a=1, b=null}
        // can give "a=1&b=", a null value written as empty.
        StringBuffer urlParams = new StringBuffer();
        Set entries = params.entrySet();
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            urlParams.append(entry.getKey() + "=" + (entry.getValue() == null ? "" : entry.getValue().toString()));
            urlParams.append("&");
        }

        String strParams = urlParams.toString();
        // Drops the separator left after the last entry; an empty map gives an empty string.
        if (strParams.endsWith("&")) {
            strParams = strParams.substring(0, strParams.length() - 1);
        }
        return url.indexOf("?") > 0 ? (url + "&" + strParams) : (url + "?" + strParams);
    }

    /**
     * 将所有key-value型参数构建成request body 用于post
     */
    private RequestBody builderFormData(Map<String, Object> params) {
        // FormEncodingBuilder percent-encodes names and values; a null value is sent as an empty
        // string and a null map gives an empty body.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        return builder.build();
    }


}
