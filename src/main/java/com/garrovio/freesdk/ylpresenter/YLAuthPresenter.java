/*
 * Validates real-name verification input from the auth screen and hands it to YLAuthModel. auth
 * checks the name, then the ID number, and stops at the first problem with a toast. Only input
 * that passes shows the progress indicator and starts the model call, whose callbacks hide the
 * indicator again and report the outcome to the activity.
 */
package com.garrovio.freesdk.ylpresenter;

import android.widget.Toast;

import com.garrovio.freesdk.activity.YLAuthActivity;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.model.YLAuthModel;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLUtil;
import com.ta.utdid2.android.utils.StringUtils;

public class YLAuthPresenter {
    private YLAuthActivity activity;
    private YLAuthModel model;

    public YLAuthPresenter(YLAuthActivity authActivity) {
        this.activity = authActivity;
        this.model = new YLAuthModel();
    }

    /**
     * Checks run in the order name, ID presence, ID length, so a form missing both name and ID
     * only reports the name; a null name or idcard throws from trim.
     */
    public void auth(String account, String idcard, String realname) {
        if (StringUtils.isEmpty(realname.trim())) {
            YLUtil.showToast(activity, "请输入姓名", Toast.LENGTH_SHORT);
            return;
        }

        if (StringUtils.isEmpty(idcard.trim())) {
            YLUtil.showToast(activity, "请输入身份证号", Toast.LENGTH_SHORT);
            return;
        }

        // Length is taken from the untrimmed idcard, so 18 characters plus a leading space counts
        // 19 and is rejected, even though the trimmed text passed the emptiness check above.
        if (idcard.length() != 15 && idcard.length() != 18) {
            YLLog.i(getClass(), "length:" + idcard.length());
            YLUtil.showToast(activity, "请输入有效的身份证号", Toast.LENGTH_SHORT);
            return;
        }
        YLUtil.showActivityIndicator(activity, "正在验证，请稍后...", false);
        // Both callbacks hide the indicator shown just before; on success the toast shows
        // errordesc and only then is activity.onSuccess called.
        model.auth(new FreeModelCallBack() {
            @Override
            public void success(String account, String phone, String password, String response, String errordesc) {
                YLUtil.hideActivityIndicator(activity);
                YLUtil.showToast(activity, errordesc, Toast.LENGTH_SHORT);
                activity.onSuccess();

            }

            @Override
            public void failed(String message, String response) {
                YLUtil.hideActivityIndicator(activity);
                YLUtil.showToast(activity, message, Toast.LENGTH_SHORT);
            }
        }, activity, account, idcard, realname);
    }
}
