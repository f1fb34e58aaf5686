/*
 * Validates credentials for YLOldLoginActivity and hands them to YLOldLoginModel. login rejects
 * short usernames or passwords with a toast, shows a progress indicator, then routes the model's
 * answer to loginSuccess or loginFaired. touristAccount asks the model for an account and passes
 * it to setTouristAccount.
 */
package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;

import com.garrovio.freesdk.activity.YLOldLoginActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLOldLoginModel;
import com.garrovio.freesdk.util.YLUtil;

public class YLOldLoginPresenter {
    YLOldLoginModel loginModel;
    YLOldLoginActivity loginActivity;

    public YLOldLoginPresenter(YLOldLoginActivity loginActivity) {
        this.loginActivity = loginActivity;
        loginModel = new YLOldLoginModel(loginActivity);
    }

    /**
     * Username is checked before password, so when both are short only the username toast appears.
     * Lengths are measured after trim, e.g. ' ab12cd ' trims to 6 and passes, but the untrimmed
     * values go to the model.
     */
    public void login(String username, String password) {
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

        // The indicator is shown only after both checks pass.
        YLUtil.showActivityIndicator(loginActivity, "正在登录,请稍候...", false);
        loginModel.login(new FreeModelCallBack() {
            @Override
            public void success(String account, String phone, String password, String response, String errordesc) {
                // errordesc from the model is not forwarded; loginSuccess receives four values.
                loginActivity.loginSuccess(account, phone, password, response);
            }

            @Override
            public void failed(String message, String response) {
                // Both the message and the raw response are forwarded.
                loginActivity.loginFaired(message, response);
            }
        }, username, password);

    }

    /**
     * Tourist-account failures are ignored. On success only account and password are used.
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


}
