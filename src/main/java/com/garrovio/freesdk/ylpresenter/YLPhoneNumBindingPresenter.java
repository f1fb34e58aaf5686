package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;

import com.garrovio.freesdk.activity.YLPhoneNumBindingActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLPhoneNumBindingModel;
import com.garrovio.freesdk.util.YLUtil;

/**
 * Binds a phone number to account, using a code requested with type
 * "bindphone".
 */
public class YLPhoneNumBindingPresenter {
    private YLPhoneNumBindingActivity activity;
    private YLPhoneNumBindingModel model;

    public YLPhoneNumBindingPresenter(YLPhoneNumBindingActivity activity) {
        this.activity = activity;
        this.model = new YLPhoneNumBindingModel(activity);
    }

    /**
     * The code request always uses type "bindphone".
     */
    public void getAuthCode(String phoneNum) {
        //check phone num
        if (phoneNum.equals("") || !YLUtil.checkPhone(phoneNum)) {
            YLUtil.showToast(activity, "请输入正确的手机号", Toast.LENGTH_SHORT);
            return;
        }

        model.getAuthCode(new FreeModelCallBack() {
            @Override
            public void success(String account, String phone, String password, String response, String errordesc) {
                // On success errordesc is what the activity receives.
                activity.authCodeSuccess(errordesc);
            }

            @Override
            public void failed(String message, String response) {
                activity.authCodeFailed(message);
            }
        }, phoneNum, "bindphone");
    }

    /**
     * Only the phone number and code are checked here. Password and account go to the model as
     * given, and the code is not trimmed.
     */
    public void bindPhone(String account, String phoneNum, String authCode,String password){
        //check phone num
        if (phoneNum.equals("") || !YLUtil.checkPhone(phoneNum)) {
            YLUtil.showToast(activity, "请输入正确的手机号", Toast.LENGTH_SHORT);
            return;
        }

        //check authCode
        if (authCode.equals("")){
            YLUtil.showToast(activity, "请输入正确的验证码", Toast.LENGTH_SHORT);
            return;
        }


        model.bindPhone(new FreeModelCallBack() {
            @Override
            public void success(String account, String phone, String password, String response, String errordesc) {
                // Arguments are passed as errordesc, phone, password, which is a different order from
                // the callback's.
                activity.bindSuccess(errordesc,phone,password);
            }

            @Override
            public void failed(String message, String response) {
                activity.bindFailed( message);
            }
        },account,phoneNum,authCode,password);

    }


}
