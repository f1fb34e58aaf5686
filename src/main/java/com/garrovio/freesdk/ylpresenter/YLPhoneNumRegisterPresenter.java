/*
 * Checks the phone number on the phone-register screen before calling YLPhoneNumRegisterModel, and
 * routes the model's callback to YLPhoneRegisterActivity: success goes to loginSuccess with all
 * five values, failure to authCodeFailed with the message only.
 */
package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;

import com.garrovio.freesdk.activity.YLPhoneRegisterActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLPhoneNumRegisterModel;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLUtil;

/**
 * Requests a verification code for phone registration. The auth code comes from the caller.
 */
public class YLPhoneNumRegisterPresenter {
    private YLPhoneRegisterActivity activity;
    private YLPhoneNumRegisterModel model;

    public YLPhoneNumRegisterPresenter(YLPhoneRegisterActivity phoneRegisterActivity) {
        this.activity = phoneRegisterActivity;
        // The model is given the activity field assigned on the line above, so these two
        // assignments must stay in this order.
        this.model = new YLPhoneNumRegisterModel(activity);
    }

    /**
     * An empty string is rejected before checkPhone runs; the number is not trimmed, so any
     * surrounding spaces are judged by YLUtil.checkPhone as they stand. authCode is passed through
     * unchecked.
     */
    public void getAuthCode(String phoneNum, String authCode) {
        //check phone num
        YLLog.i(getClass(), "check phoneNum " + phoneNum);
        if (phoneNum.equals("") || !YLUtil.checkPhone(phoneNum)) {
            YLUtil.showToast(activity, "请输入正确的手机号", Toast.LENGTH_LONG);
            return;
        }

        model.getAuthCode(new FreeModelCallBack() {
            @Override
            public void success(String account, String phone, String password, String response, String errordesc) {
                activity.loginSuccess(account, phone, password, response, errordesc);
            }

            @Override
            public void failed(String message, String response) {
                activity.authCodeFailed(message);
            }
        }, phoneNum, authCode);
    }
}
