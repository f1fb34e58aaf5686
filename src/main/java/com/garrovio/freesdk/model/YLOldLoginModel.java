/*
 * Logs in with an account and password, and creates a one-tap guest account; both endpoints are
 * read with YLSPUtil under "loginAction" and "onekeyRegister". A successful login fills the YLUser
 * singleton, saves the credentials with YLSPUtil and YLUserLocalData, then calls the caller's
 * success method. Every login outcome hides the activity indicator. The guest request only passes
 * the server's account and password to the callback, touching neither stored state nor the
 * indicator.
 */
package com.garrovio.freesdk.model;

import android.app.Activity;

import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.entities.FreeLoginResponedEntity;
import com.garrovio.freesdk.entities.YLTouristAccountResponedEntity;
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

public class YLOldLoginModel {

    private Activity activity;

    private static final String TAG=YLOldLoginModel.class.getSimpleName()+":";
    public YLOldLoginModel(Activity activity){
        this.activity = activity;
    }

    /**
     * Only channelid is added from storage; login sends no device id or app id.
     */
    public void login(final FreeModelCallBack callBack, final String userName, final String passWord){

        Map<String, Object> params = new HashMap<>();
        params.put("account",userName);
        params.put("password",passWord);
        params.put("channelid",YLSPUtil.getSPString(this.activity,"channelid"));

        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(this.activity, "loginAction"), params, new YLSimpleCallback(this.activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                // response.toString() describes the OkHttp Response object itself, not its body;
                // the body arrives as t.
                String result=response.toString();

                // The log entry is tagged with YLLoginModel.class, not this class.
                YLLog.i(YLLoginModel.class,"okhttp:"+result);

                if(t instanceof String){

                    String body = t.toString();
                    FreeLoginResponedEntity loginResponedEntity = YLJSONUtil.fromJson(body, FreeLoginResponedEntity.class);
                    if(loginResponedEntity.getErrorcode().equals("1")){
                        // The YLUser account, the stored account and the local user list all use
                        // the trimmed name.
                        YLUser.getInstance().setAccount(userName.trim());
                        YLSPUtil.putSPString(activity,"account",userName.trim());
                        // Here token_access holds the typed password, whereas the register flow
                        // stores a server-returned value under the same key.
                        YLSPUtil.putSPString(activity,"token_access",passWord.trim());
                        // The YLUser password is stored untrimmed, unlike the trimmed copies saved
                        // above and below.
                        YLUser.getInstance().setPassword(passWord);
                        YLUser.getInstance().setToken(loginResponedEntity.getToken());
                        YLUser.getInstance().setToken_expire(loginResponedEntity.getToken_expire());
                        YLUserLocalData.setUserList(activity,userName.trim(),passWord.trim());
                        // Success arguments: trimmed name, the server's phone, trimmed password,
                        // raw body, and an empty message.
                        callBack.success(userName.trim(),loginResponedEntity.getPhone(),passWord.trim(),body,"");
                    }else {
                        // Unlike the other failure paths, a server rejection passes the raw body
                        // as the second argument.
                        callBack.failed(loginResponedEntity.getErrordesc(),body);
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
                String err=String.valueOf(e);
                YLLog.i(YLOldLoginModel.class,"登录没网络:"+err);
                // Unknown-host and all unlisted exceptions get the same network message; only a
                // timeout gets the retry message.
                if (e instanceof UnknownHostException) {
                    callBack.failed("您的网络异常，请检查网络", "");
                }else if (e instanceof SocketTimeoutException){
                    callBack.failed("链接超时，请稍候重试", "");
                }else {
                    callBack.failed("您的网络异常，请检查网络", "");
                }
                YLUtil.hideActivityIndicator(activity);
            }
        });

    }
    /**
     * 一键注册游客账户
     */
    public void touristAccount(final FreeModelCallBack callBack){
        Map<String, Object> params = new HashMap<>();
        // The guest request identifies the device only through YLUtil.getUUID, plus the channel,
        // platform and app ids.
        params.put("mac",YLUtil.getUUID(this.activity));
        params.put("channelid",YLSPUtil.getSPString(this.activity,"channelid"));
        params.put("platfrom_id",YLSPUtil.getSPString(this.activity,"platformid"));
        params.put("app_id", YLSPUtil.getSPString(this.activity, "appid"));
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(this.activity, "onekeyRegister"), params, new YLSimpleCallback(this.activity) {
            @Override
            public void onSuccess(Response response, Object t) {
                if (t instanceof String) {
                    String body=t.toString();
                    YLLog.i(YLOldLoginModel.class,"touristAccount");
                    YLTouristAccountResponedEntity entity = YLJSONUtil.fromJson(body, YLTouristAccountResponedEntity.class);
                    if (entity.getErrorcode().equals("1")){
                        // The generated account and password are only handed to the caller;
                        // nothing is saved here.
                        callBack.success(entity.getAccount(),"",entity.getPassword(),"","");
                    }else {
                        callBack.failed(entity.getErrordesc(), "");
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                callBack.failed("网络异常", "");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                String err=String.valueOf(e);
                YLLog.i(YLOldLoginModel.class,"游客没网络:"+err);
                // Guest failures always reach the callback, as a timeout message or the generic
                // network message.
                callBack.failed(e instanceof SocketTimeoutException ? "链接超时，请稍候重试" : "您的网络异常，请检查网络", "");
            }
        });
    }

}
