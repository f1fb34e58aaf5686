/*
 * Resets a phone account's password. present posts the phone number, the verification code and the
 * new password to the endpoint stored under "findPhonePwd", then reports the result to a
 * FreeModelCallBack. An errorcode of "1" yields success carrying the phone number and the new
 * password, and any other code passes the server's errordesc to failed. The handlers hide the
 * activity indicator, so the Activity held here must stay usable until the response arrives.
 */
package com.garrovio.freesdk.model;

import android.app.Activity;
import android.widget.Toast;

import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.entities.YLFindPhonePwdResponedEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class YLPwBackModel {
    Activity activity;
    public YLPwBackModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * username is sent as the phone number, code as the verification code the user received, and
     * password as the new password.
     */
    public void present(final FreeModelCallBack callBack, final String username, String code,final String password){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone",username);
        params.put("code",code);
        params.put("password",password);

        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity,"findPhonePwd"), params, new YLSimpleCallback(activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                if (t instanceof String) {
                    YLFindPhonePwdResponedEntity entity = YLJSONUtil.fromJson(t.toString(), YLFindPhonePwdResponedEntity.class);
                    if (entity.getErrorcode().equals("1")) {
                        // Returning username and password lets the caller continue with the new
                        // credentials without reading them back from its form.
                        callBack.success("", username, password, "", entity.getErrordesc());
                    } else {
                        callBack.failed(entity.getErrordesc(), "");
                    }
                    YLUtil.hideActivityIndicator(activity);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // In both error handlers the indicator is hidden before any callback or toast
                // runs.
                YLUtil.hideActivityIndicator(activity);
                callBack.failed("网络异常", "");

            }

            @Override
            public void onFailure(Request request, Exception e) {
                YLUtil.hideActivityIndicator(activity);
                // Unknown-host and timeout failures only show a toast. Every other exception
                // reaches the callback with the network-error message.
                if(e instanceof UnknownHostException){

                    YLUtil.showToast(activity, "您的网络异常，请检查网络", Toast.LENGTH_SHORT);
                }else if(e instanceof SocketTimeoutException){
                    YLUtil.showToast(activity, "链接超时，请稍候重试", Toast.LENGTH_SHORT);
                }else {
                    callBack.failed("您的网络异常，请检查网络", "");
                }
            }
        });
    }
}
