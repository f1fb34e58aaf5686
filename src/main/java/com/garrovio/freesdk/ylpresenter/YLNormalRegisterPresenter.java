/*
 * Drives username registration with an auth-code image. getAuthCodeImage fetches the bitmap
 * through YLNormalRegisterModel and hands it to the activity for display. finishRegister validates
 * the form, shows a progress indicator, and submits username, password and the typed code. On
 * success the activity is updated first and then the shared FreePlatform.freeCallback is notified
 * when one is set.
 */
package com.garrovio.freesdk.ylpresenter;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.garrovio.freesdk.activity.YLNormalRegisterActivity;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLNormalRegisterModel;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLUtil;

public class YLNormalRegisterPresenter {

    private YLNormalRegisterActivity activity;
    private YLNormalRegisterModel model;

    public YLNormalRegisterPresenter(YLNormalRegisterActivity normalRegisterActivity) {
        this.activity = normalRegisterActivity;
        this.model = new YLNormalRegisterModel(normalRegisterActivity);
    }

    /**
     * Whatever bitmap the model delivers through ImageResult.result is passed as is to
     * setAuthCodeImage.
     */
    public void getAuthCodeImage() {

        model.getAuthCodeImage(new YLNormalRegisterModel.ImageResult() {
            @Override
            public void result(Bitmap bitmap) {
                activity.setAuthCodeImage(bitmap);
            }

        });
    }

    /**
     * Checks stop at the first failure, in order username, password, code; lengths are counted
     * after trim, so 'abcde ' (5 once trimmed) fails, yet the untrimmed strings are sent to the
     * model. A code of only spaces is rejected.
     */
    public void finishRegister(String username, String password, String authCode) {
        if (username.trim().equals("") || username.trim().length() < 6) {
            YLUtil.showToast(activity, "用户名不得少于6位数字或字母", Toast.LENGTH_SHORT);
            return;
        }

        //check password
        if (password.trim().equals("") || password.trim().length() < 6) {
            YLUtil.showToast(activity, "密码不能少于6位数字或字母", Toast.LENGTH_SHORT);
            return;
        }

        //check authCode
        if (authCode.trim().equals("")) {
            YLUtil.showToast(activity, "请输入正确的验证码", Toast.LENGTH_SHORT);
            return;
        }

        // The indicator is shown only after all three checks pass, so a rejected form returns
        // before it.
        YLUtil.showActivityIndicator(activity, "正在注册,请稍候...", false);
        model.finishRegister(new FreeModelCallBack() {
            @Override
            public void success(String account, String phone, String password, String response, String errordesc) {
                // The activity is updated before the platform callback. The callback receives
                // result 3 and the response, and is skipped when no callback is set.
                activity.registerSuccess(account, password);
                if (FreePlatform.freeCallback != null) {
                    Log.d("test", "regisiter success " + response);
                    FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_SUCCESS, response);
                }
            }

            @Override
            public void failed(String message, String response) {
                // Only the message reaches registerFailed; the response is not passed on.
                activity.registerFailed(message);
            }
        }, username, password, authCode);

    }
}
