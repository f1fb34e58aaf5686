/*
 * Requests a registration SMS code for a phone number, then completes phone registration. Both
 * methods post a parameter map to an endpoint URL read from shared preferences and report the
 * outcome through a FreeModelCallBack. The requests run asynchronously through the YLOkHttpHelper
 * singleton, and the YLSimpleCallback handlers call success or failed. A server errorcode of "1"
 * is the only value treated as success. The Activity passed to the constructor serves both methods
 * for preferences, the device id, toasts and the activity indicator, so it must still be usable
 * when responses arrive.
 */
package com.garrovio.freesdk.model;

import android.app.Activity;
import android.widget.Toast;

import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.entities.YLPhoneRegisterResponedBTEntity;
import com.garrovio.freesdk.entities.YLPhoneRegisterResponedEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class YLPhoneRegisterModel {

    /**
     * Context for preference lookups, toasts and the indicator; it is set once in the constructor
     * and never reassigned.
     */
    private Activity activity;

    public YLPhoneRegisterModel(Activity activity) {
        this.activity = activity;
    }

    public void getAuthCode(final FreeModelCallBack callBack, String phoneNum) {

        YLLog.i(getClass(), "phoneNum:  " + phoneNum);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phoneNum);
        params.put("action", "register");
        // The action and signId values are fixed, so this method only ever requests a
        // register-type code.
        params.put("signId", "1");
        // The target URL is the preference stored under "getPhoneCode"; that preference must be
        // written before this call.
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "getPhoneCode"), params, new YLSimpleCallback(activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                // Only a String payload is parsed; any other type of t leaves the callback
                // uncalled.
                if (t instanceof String) {
                    String data = t.toString();
                    YLLog.i(YLPhoneRegisterModel.class, "获取手机验证码返回:" + data);
                    YLPhoneRegisterResponedEntity entity = YLJSONUtil.fromJson(data, YLPhoneRegisterResponedEntity.class);
                    // Success passes four empty strings and the server's errordesc, as in
                    // success("", "", "", "", errordesc) for errorcode "1". Any other code, such
                    // as "0", goes to failed with that description.
                    if (entity.getErrorcode().equals("1")) {
                        callBack.success("", "", "", "", entity.getErrordesc());
                    } else {
                        callBack.failed(entity.getErrordesc(), "");
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // HTTP-level errors always map to the same fixed network-error message, whatever
                // the code.
                callBack.failed("网络异常", "");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Unknown-host and timeout failures are shown to the user as toasts and are not
                // passed to the callback.
                if (e instanceof UnknownHostException) {
                    YLUtil.showToast(activity, "您的网络异常，请检查网络", Toast.LENGTH_SHORT);
                } else if (e instanceof SocketTimeoutException) {
                    YLUtil.showToast(activity, "链接超时，请稍候重试", Toast.LENGTH_SHORT);
                }
            }
        });
    }


    /**
     * username is sent twice, as "phone" and as "account". The channel, platform and app ids come
     * from preferences stored earlier, and the YLUtil.getUUID value is sent under "mac".
     */
    public void finishRegister(final FreeModelCallBack callBack, final String username, String code, final String password) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", username);
        params.put("code", code);
        params.put("password", password);
        params.put("channelid", YLSPUtil.getSPString(activity, "channelid"));
        params.put("mac", YLUtil.getUUID(activity));
        params.put("platfrom_id", YLSPUtil.getSPString(activity, "platformid"));
        params.put("app_id", YLSPUtil.getSPString(activity, "appid"));
        params.put("account", username);
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "phoneRegister"), params, new YLSimpleCallback(activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                if (t instanceof String) {
                    String data = t.toString();
                    YLPhoneRegisterResponedBTEntity entity = YLJSONUtil.fromJson(data, YLPhoneRegisterResponedBTEntity.class);
                    if (entity.getErrorcode().equals("1")) {
                        // username and password are captured as finals, so the caller receives the
                        // credentials it has just registered.
                        callBack.success("", username, password, "", entity.getErrordesc());
                    } else {
                        callBack.failed(entity.getErrordesc(), "");
                    }
                    YLUtil.hideActivityIndicator(activity);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                callBack.failed("网络异常", "");
                YLUtil.hideActivityIndicator(activity);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (e instanceof UnknownHostException) {
                    YLUtil.showToast(activity, "您的网络异常，请检查网络", Toast.LENGTH_SHORT);
                } else if (e instanceof SocketTimeoutException) {
                    YLUtil.showToast(activity, "链接超时，请稍候重试", Toast.LENGTH_SHORT);
                } else {
                    // Any other transport failure reaches the callback instead of a toast, and the
                    // indicator is then hidden on every branch.
                    callBack.failed("您的网络异常，请检查网络", "");
                }
                YLUtil.hideActivityIndicator(activity);
            }
        });
    }
}
