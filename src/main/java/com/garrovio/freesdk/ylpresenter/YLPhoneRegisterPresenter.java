/*
 * Runs the two steps of registering by phone. getAuthCode asks YLPhoneRegisterModel to send a code
 * to the number, and finishRegister submits number, code and password. Each step checks its input
 * first and shows a toast for the first bad field. Results come back through FreeModelCallBack to
 * authCodeSuccess or authCodeFailed, and to registerSuccess or registerFailed.
 */
package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;

import com.garrovio.freesdk.activity.YLPhoneNumRegisterActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLPhoneRegisterModel;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLUtil;

public class YLPhoneRegisterPresenter {
    private YLPhoneNumRegisterActivity activity;
    private YLPhoneRegisterModel model;

    public YLPhoneRegisterPresenter(YLPhoneNumRegisterActivity phoneRegisterActivity){
        this.activity = phoneRegisterActivity;
        this.model = new YLPhoneRegisterModel(activity);
    }

    /**
     * Only the number goes to the model, with no type string; on success only errordesc reaches
     * authCodeSuccess.
     */
    public void getAuthCode(String phoneNum){
        //check phone num
        YLLog.i(getClass(),"check phoneNum "+phoneNum);
        if (phoneNum.equals("") || !YLUtil.checkPhone(phoneNum)){
            YLUtil.showToast(activity,"请输入正确的手机号",Toast.LENGTH_LONG);
            return;
        }

        model.getAuthCode(new FreeModelCallBack() {
            @Override
            public void success(String account, String phone, String password, String response, String errordesc) {
                YLLog.i(getClass(),"check authcode "+account+"|"+phone+"|"+password+"|"+response+"|"+errordesc);
                activity.authCodeSuccess(errordesc);
            }

            @Override
            public void failed(String message, String response) {
                activity.authCodeFailed(message);
            }
        },phoneNum);
    }


    /**
     * Checks run number, code, password, none of them trimmed: a password of '   abc' has length 6
     * and passes, and a code of spaces passes the empty check.
     */
    public void finishRegister(String phoneNum, String authCode, String password){
        YLLog.d(getClass(),"finishRegister "+phoneNum+" code "+ authCode);
        if (phoneNum.equals("") || !YLUtil.checkPhone(phoneNum)){
            YLUtil.showToast(activity,"请输入正确的手机号",Toast.LENGTH_SHORT);
            return;
        }

        if (authCode.equals("")){
            YLUtil.showToast(activity,"请输入正确的验证码",Toast.LENGTH_SHORT);
            return;
        }

        if (password.equals("") || password.length() < 6){
            YLUtil.showToast(activity,"密码不能少于6位数字或字母",Toast.LENGTH_SHORT);
            return;
        }

        // The indicator is shown only after all three checks pass.
        YLUtil.showActivityIndicator(activity, "正在注册,请稍候...",false);
        model.finishRegister(new FreeModelCallBack() {
            @Override
            public void success(String account, String phone, String password, String response, String errordesc) {
                YLLog.d(getClass(),"FreeModelCallBack "+phone +" code "+response+" errordesc "+errordesc);
                // registerSuccess receives phone and password here, where YLNormalRegisterPresenter
                // passes account and password.
                activity.registerSuccess(phone, password);
            }

            @Override
            public void failed(String message, String response) {
                // Failure gives the activity only the message.
                activity.registerFailed( message);
            }
        },phoneNum, authCode, password);

    }
}
