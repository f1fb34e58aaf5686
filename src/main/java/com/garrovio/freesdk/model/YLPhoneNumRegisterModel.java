/*
 * Registers an account by phone number in one request: the phone, the typed SMS code and the
 * device and app identifiers are posted to the "checkAuthCode" endpoint. On errorcode "1" the
 * returned phone number becomes the stored account, and the returned token is stored under
 * token_access and in the YLUserLocalData phone list. The caller's callback is called next, and
 * the activity indicator is never touched.
 */
package com.garrovio.freesdk.model;

import android.app.Activity;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.callback.FreeModelCallBack;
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

public class YLPhoneNumRegisterModel {
    private Activity activity;

    public YLPhoneNumRegisterModel(Activity activity){
        this.activity = activity;
    }

    /**
     * 校验验证码并注册
     */

    public void getAuthCode(final FreeModelCallBack callBack,String phoneNum ,final String authCode){
        YLLog.i(getClass(),"phoneNum:  "+phoneNum);
        Map<String, Object> params = new HashMap<>();
        params.put("phone",phoneNum);
        // action is fixed to "register", and the device is sent twice: as mac from getUUID and as
        // id from getPhoneID.
        params.put("action","register");
        params.put("authcode", authCode);
        params.put("mac",YLUtil.getUUID(this.activity));
        params.put("channelid",YLSPUtil.getSPString(this.activity,"channelid"));
        params.put("platfrom_id",YLSPUtil.getSPString(this.activity,"platformid"));
        params.put("app_id",YLSPUtil.getSPString(this.activity,"appid"));
        params.put("signId","1");
        params.put("id",YLUtil.getPhoneID(this.activity));
        YLLog.i(getClass(),"checkauthcode "+YLSPUtil.getSPString(this.activity,"checkAuthCode"));
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(this.activity,"checkAuthCode"), params, new YLSimpleCallback(this.activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                if (t instanceof String) {
                    String body = t.toString();
                    YLLog.i(YLPhoneNumRegisterModel.class,"获取手机验证码返回");
                    YLPhoneRegisterResponedEntity phoneRegisterResponedEntity = YLJSONUtil.fromJson(body, YLPhoneRegisterResponedEntity.class);
                    if (phoneRegisterResponedEntity.getErrorcode().equals("1")) {
                        // Stored values come from the response, not from the typed number, and
                        // getPhoneNum and getToken must be non-null for trim to work.
                        YLSPUtil.putSPString(YLPhoneNumRegisterModel.this.activity, "phoneNumber", phoneRegisterResponedEntity.getPhoneNum().trim());
                        YLSPUtil.putSPString(YLPhoneNumRegisterModel.this.activity, "token_access", phoneRegisterResponedEntity.getToken().trim());
                        YLSPUtil.putSPString(YLPhoneNumRegisterModel.this.activity, "account", phoneRegisterResponedEntity.getPhoneNum().trim());
                        YLUserLocalData.setPhoneList(YLPhoneNumRegisterModel.this.activity, phoneRegisterResponedEntity.getPhoneNum().trim(), phoneRegisterResponedEntity.getToken().trim());
                        // Success arguments: the phone as both account and phone, the token in the
                        // password slot, the raw body, then the server message.
                        callBack.success(phoneRegisterResponedEntity.getPhoneNum().trim(), phoneRegisterResponedEntity.getPhoneNum().trim(), phoneRegisterResponedEntity.getToken().trim(), body, phoneRegisterResponedEntity.getErrordesc());
                    } else {
                        callBack.failed(phoneRegisterResponedEntity.getErrordesc(), "");
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // An HTTP error always reaches the callback with the network message.
                callBack.failed("网络异常", "");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A transport failure only shows a toast for unknown-host or timeout; the callback
                // is never called.
                if (e instanceof UnknownHostException) {
                    YLUtil.showToast(activity,"您的网络异常，请检查网络",Toast.LENGTH_SHORT);
                }else if (e instanceof SocketTimeoutException){
                    YLUtil.showToast(activity,"链接超时，请稍候重试",Toast.LENGTH_SHORT);
                }
            }
        });
    }

}
