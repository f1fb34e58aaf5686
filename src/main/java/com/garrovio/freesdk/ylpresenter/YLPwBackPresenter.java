/*
 * Drives password recovery on YLPwBackActivity in two steps. getAuthCode validates the phone and
 * requests a code of type "findpwd" through the binding model. present validates phone, code and
 * new password, shows a progress indicator and submits them through the recovery model. Each
 * step's success and failure go to matching activity methods, and only the message is forwarded on
 * failure.
 */
package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;

import com.garrovio.freesdk.activity.YLPwBackActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLPhoneNumBindingModel;
import com.garrovio.freesdk.model.YLPwBackModel;
import com.garrovio.freesdk.util.YLUtil;

/**
 * Handles password recovery by phone. bindingModel requests the code, and model submits the new
 * password.
 */
public class YLPwBackPresenter {
    YLPwBackModel model;

    YLPwBackActivity activity;
    YLPhoneNumBindingModel bindingModel;

    public YLPwBackPresenter(YLPwBackActivity pwBackActivity) {
        this.activity = pwBackActivity;
        this.model = new YLPwBackModel(activity);
        this.bindingModel = new YLPhoneNumBindingModel(activity);
    }

    /**
     * The check uses the untrimmed number but the request sends phoneNum.trim(), so trailing
     * spaces are removed only for a number that already passed YLUtil.checkPhone as typed.
     */
    public void getAuthCode(String phoneNum) {
        //check phone num
        if (phoneNum.equals("") || !YLUtil.checkPhone(phoneNum)) {
            YLUtil.showToast(activity, "请输入正确的手机号", Toast.LENGTH_SHORT);
            return;
        }

        // The same model method is called with "bindphone" by YLPhoneNumBindingPresenter; here the
        // type argument is "findpwd".
        bindingModel.getAuthCode(new FreeModelCallBack() {
            @Override
            public void success(String account, String phone, String password, String response, String errordesc) {
                activity.authCodeSuccess(errordesc);
            }

            @Override
            public void failed(String message, String response) {
                activity.authCodeFailed(message);
            }
        }, phoneNum.trim(), "findpwd");
    }

    /**
     * Fields are checked in order phone, code, password, all untrimmed; a password of six spaces
     * has length 6 and passes. Unlike getAuthCode, the phone is sent to the model without trim.
     */
    public void present(String phoneNum, String authCode, String password) {

        //check phone num
        if (phoneNum.equals("") || !YLUtil.checkPhone(phoneNum)) {
            YLUtil.showToast(activity, "请输入正确的手机号", Toast.LENGTH_SHORT);
            return;
        }

        //check authCode
        if (authCode.equals("")) {
            YLUtil.showToast(activity, "请输入正确的验证码", Toast.LENGTH_SHORT);
            return;
        }

        //check password
        if (password.equals("") || password.length() < 6) {
            YLUtil.showToast(activity, "密码不能少于6位数字或字母", Toast.LENGTH_SHORT);
            return;
        }

        // The indicator appears only after every check passes.
        YLUtil.showActivityIndicator(activity, "正在找回密码,请稍候...", false);
        model.present(new FreeModelCallBack() {
            @Override
            public void success(String account, String phone, String password, String response, String errordesc) {

                // Arguments are passed as errordesc, phone, password.
                activity.findSuccess(errordesc, phone, password);
            }

            @Override
            public void failed(String message, String response) {
                // Only the message reaches findFailed.
                activity.findFailed(message);
            }
        }, phoneNum, authCode, password);
    }
}
