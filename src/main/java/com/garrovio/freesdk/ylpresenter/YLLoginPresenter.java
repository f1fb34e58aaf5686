/*
 * Validates input from the login screen and forwards it to YLLoginModel, which answers through
 * FreeModelCallBack. Each public method checks its arguments first and returns after a toast on
 * bad input, so the model only sees values that passed. Model results go straight to
 * YLLoginActivity: success paths end in loginSuccess or setTouristAccount, failures in
 * authCodeFailed or loginFaired. No progress indicator is shown by this presenter.
 */
package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;

import com.garrovio.freesdk.activity.YLLoginActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLLoginModel;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLUtil;

import java.util.regex.Pattern;

public class YLLoginPresenter {
    YLLoginModel loginModel;
    YLLoginActivity loginActivity;

    public YLLoginPresenter(YLLoginActivity loginActivity) {
        this.loginActivity = loginActivity;
        loginModel = new YLLoginModel(loginActivity);
    }

    /**
     * authCode is not checked and goes to the model unchanged; a successful result is handed to
     * loginSuccess with all five values.
     */
    public void getAuthCode(String phoneNum, String authCode) {
        //check phone num
        YLLog.i(getClass(), "check phoneNum " + phoneNum);
        // The empty check comes first, so an empty string is rejected without reaching
        // YLUtil.checkPhone.
        if (phoneNum.equals("") || !YLUtil.checkPhone(phoneNum)) {
            YLUtil.showToast(loginActivity, "请输入正确的手机号", Toast.LENGTH_LONG);
            return;
        }

        loginModel.getAuthCode(new FreeModelCallBack() {
            @Override
            public void success(String account, String phone, String password, String response, String errordesc) {
                loginActivity.loginSuccess(account, phone, password, response, errordesc);
            }

            @Override
            public void failed(String message, String response) {
                loginActivity.authCodeFailed(message);
            }
        }, phoneNum, authCode);
    }

    /**
     * Username is checked before password, and both lengths are counted after trim, so 'abc12 ' (5
     * once trimmed) fails while 'abc123' passes; the untrimmed username and password are what
     * reach the model.
     */
    public void login(String username, String password) {
        YLLog.d(getClass(), username);
        //check username
        if (username.trim().equals("") || username.trim().length() < 6) {
            YLUtil.showToast(loginActivity, "用户名不得少于6位数字或字母", Toast.LENGTH_SHORT);
            return;
        }

        //check password
        if (password.trim().equals("") || password.trim().length() < 6) {
            YLUtil.showToast(loginActivity, "密码不能少于6位数字或字母", Toast.LENGTH_SHORT);
            return;
        }

        // On failure both the message and the raw response are forwarded to loginFaired.
        loginModel.login(new FreeModelCallBack() {
            @Override
            public void success(String account, String phone, String password, String response, String errordesc) {
                loginActivity.loginSuccess(account, phone, password, response, errordesc);
            }

            @Override
            public void failed(String message, String response) {
                loginActivity.loginFaired(message, response);
            }
        }, username, password);

    }

    /**
     * Failures are ignored. On success only account and password reach the activity.
     */
    public void touristAccount() {
        loginModel.touristAccount(new FreeModelCallBack() {
            @Override
            public void success(String account, String phone, String password, String response, String errordesc) {
                loginActivity.setTouristAccount(account, password);
            }

            @Override
            public void failed(String message, String response) {

            }
        });

    }


    //手机号码正则，避免误输入。
    public static boolean checkPhoneNumber(String phoneNum) {
        // Worked case: '12345678901' (11 digits starting with 1) matches, while '1234567890' (10
        // digits) or a number with a '+' prefix does not; this check is separate from
        // YLUtil.checkPhone, which the instance methods use.
        String regExp = "^1[0-9]{10}$";//只简单验证是否以1开头加上10位数
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile(regExp);
        return p.matcher(phoneNum).matches();
    }


}
