/*
 * Requests SMS verification codes and binds a phone number to an existing account. getAuthCode
 * posts the phone and action to the "getPhoneCode" endpoint, and bindPhone posts the phone, code,
 * password, channel, account and the YLUser token to "bindPhone". bindPhone needs a token already
 * set in YLUser, for example by a login. When a bind request fails, the global
 * FreePlatform.freeCallback is told with BOUND_PHONE_FAILD instead of the caller's callback.
 */
package com.garrovio.freesdk.model;

import android.app.Activity;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.entities.YLBindPhoneResponedEntity;
import com.garrovio.freesdk.entities.YLPhoneRegisterResponedEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class YLPhoneNumBindingModel {


    private Activity activity;

    public YLPhoneNumBindingModel(Activity activity){
        this.activity = activity;
    }

    //发送验证码
    public void getAuthCode(final FreeModelCallBack callBack, String phoneNumber, String type){
        Map<String, Object> params = new HashMap<>();
        params.put("phone",phoneNumber);
        // The caller's type becomes the action field; the phone registration model sends
        // "register" here.
        params.put("action",type);
        // signId is always "1", the same value the phone registration request sends.
        params.put("signId","1");
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(this.activity, "getPhoneCode"), params, new YLSimpleCallback(this.activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                if (t instanceof String) {
                    String body = t.toString();
                    YLPhoneRegisterResponedEntity responedEntity = YLJSONUtil.fromJson(body, YLPhoneRegisterResponedEntity.class);
                    if (responedEntity.getErrorcode().equals("1")) {
                        // On success only the fifth argument carries data, the server's message;
                        // the rest are empty strings.
                        callBack.success("","","","",responedEntity.getErrordesc());
                    } else {
                        callBack.failed(responedEntity.getErrordesc(), "");
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                callBack.failed("网络异常", "");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A transport failure only shows a toast for unknown-host or timeout; other
                // exceptions and the callback get nothing.
                if (e instanceof UnknownHostException) {
                   YLUtil.showToast(activity,"您的网络异常，请检查网络",Toast.LENGTH_SHORT);
                }else if (e instanceof SocketTimeoutException){
                    YLUtil.showToast(activity,"链接超时，请稍候重试",Toast.LENGTH_SHORT);
                }

            }
        });
    }

    /**
     * 手机号绑定
     * @param callBack
     * @param account
     * @param phoneNumber
     * @param authCode
     * @param password
     */
    public  void bindPhone(final FreeModelCallBack callBack,String account,final String phoneNumber, String authCode, final String password){
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("code",authCode);
        params.put("password", password);
        params.put("channelid", YLSPUtil.getSPString(this.activity, "channelid"));
        // Read from the YLUser singleton at call time, so the login that set it must already have
        // finished.
        params.put("token", YLUser.getInstance().getToken());
        params.put("account",account);
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(this.activity, "bindPhone"), params, new YLSimpleCallback(this.activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                if (t instanceof String) {
                    String body = t.toString();
                    YLBindPhoneResponedEntity entity = YLJSONUtil.fromJson(body, YLBindPhoneResponedEntity.class);
                    if (entity.getErrorcode().equals("1")) {
                        // Success returns the bound phone and the password in the phone and
                        // password slots, and the server message last.
                        callBack.success("", phoneNumber, password, "",entity.getErrordesc());

                    } else {
                        callBack.failed(entity.getErrordesc(), "");
                    }
                    // Hides the indicator after both the success and the rejection branch.
                    YLUtil.hideActivityIndicator(activity);
                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                YLUtil.hideActivityIndicator(activity);
                // An HTTP error goes to the static FreePlatform.freeCallback, which must be set,
                // and callBack is not called.
                FreePlatform.freeCallback.onResult(FreeCallbackCode.BOUND_PHONE_FAILD, "绑定失败");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (e instanceof UnknownHostException) {
                    YLUtil.showToast(activity,"您的网络异常，请检查网络",Toast.LENGTH_SHORT);
                }else if (e instanceof SocketTimeoutException){
                    YLUtil.showToast(activity,"链接超时，请稍候重试",Toast.LENGTH_SHORT);
                }
                YLUtil.hideActivityIndicator(activity);
                // After the optional toast a transport failure is reported the same way as an HTTP
                // error, through the platform callback.
                FreePlatform.freeCallback.onResult(FreeCallbackCode.BOUND_PHONE_FAILD, "绑定失败");
            }
        });
    }

}
