/*
 * Connects YLYoukeLoginActivity to YLYoukeLoginModel for login and tourist accounts. login
 * validates username and password, shows a progress indicator and forwards them, routing the
 * result to loginSuccess or loginFaired. touristAccount requests an account from the model and
 * passes its credentials to setTouristAccount.
 */
package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;

import com.garrovio.freesdk.activity.YLYoukeLoginActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLYoukeLoginModel;
import com.garrovio.freesdk.util.YLUtil;

public class YLYoukeLoginPresenter {
    YLYoukeLoginModel youkeloginModel;
    YLYoukeLoginActivity youkeloginActivity;

    public YLYoukeLoginPresenter(YLYoukeLoginActivity youkeloginActivity) {
        this.youkeloginActivity = youkeloginActivity;
        youkeloginModel = new YLYoukeLoginModel(youkeloginActivity);
    }

    /**
     * Username is checked before password; both are measured after trim, so 'abcde ' (5 once
     * trimmed) is rejected, but the untrimmed strings are sent to the model.
     */
    public void login(String username, String password) {
        //check username
        if (username.trim().equals("") || username.trim().length() < 6) {
            YLUtil.showToast(youkeloginActivity, "用户名不得少于6位数字或字母", Toast.LENGTH_SHORT);
            return;
        }

        //check password
        if (password.trim().equals("") || password.trim().length() < 6) {
            YLUtil.showToast(youkeloginActivity, "密码不能少于6位数字或字母", Toast.LENGTH_SHORT);
            return;
        }

        // The indicator is shown only after both checks pass; a rejected form returns before it.
        YLUtil.showActivityIndicator(youkeloginActivity, "正在登录,请稍候...", false);
        youkeloginModel.login(new FreeModelCallBack() {
            @Override
            public void success(String account, String phone, String password, String response, String errordesc) {
                // errordesc is not passed on; loginSuccess takes four values.
                youkeloginActivity.loginSuccess(account, phone, password, response);
            }

            @Override
            public void failed(String message, String response) {
                // Both the message and the raw response go to loginFaired.
                youkeloginActivity.loginFaired(message, response);
            }
        }, username, password);

    }

    /**
     * Failures are ignored. On success only account and password are passed on.
     */
    public void touristAccount() {
        youkeloginModel.touristAccount(new FreeModelCallBack() {
            @Override
            public void success(String account, String phone, String password, String response, String errordesc) {
                youkeloginActivity.setTouristAccount(account, password);
            }

            @Override
            public void failed(String message, String response) {

            }
        });

    }


}
