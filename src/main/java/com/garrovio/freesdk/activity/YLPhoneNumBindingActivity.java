/*
 * Binds a phone number to the account whose username and password arrive in the intent: the user
 * requests an auth code and then submits number and code, both through YLPhoneNumBindingPresenter,
 * which answers through authCodeSuccess/authCodeFailed and bindSuccess/bindFailed. The in_code
 * extra decides where a finished or cancelled binding leads: 1 reports to
 * FreePlatform.freeCallback, other values return to YLLoginActivity with in_code 3. The back key
 * is swallowed, so iv_back and bt_cancel are the only exits.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLCountTimerView;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.ylpresenter.YLPhoneNumBindingPresenter;

/**
 * 介绍：手机号绑定界面
 */
public class YLPhoneNumBindingActivity extends YLBaseActivity implements View.OnClickListener {

    /**
     * Static and set in initView; the presenter callbacks use it for toasts and onClick uses it to
     * resolve view ids.
     */
    private static Activity mActivity;
    private Button btBinding, btCancel;
    private ImageView ivBack, ivDelUsername, ivDelAuthCode;
    private Button btGetAuthCode;
    private EditText etPhoneNum, etAuthCode;
    /**
     * Defaults to 2 when the extra is missing, which selects the return-to-login path on cancel
     * and on success.
     */
    private int in_code;
    private YLPhoneNumBindingPresenter presenter;
    private String username, password;
    private YLCountTimerView timeUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCV("yl1_layout_phonenum_binding");

        getMessageByIntent();
        initView();
    }

    /**
     * 介绍:获取Intent传递过来的信息
     */
    private void getMessageByIntent() {
        // ivBack is looked up here rather than in initView, and initView relies on that when it
        // attaches the click listener.
        ivBack = initView(ImageView.class, "iv_back");
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        in_code = intent.getIntExtra("in_code", 2);
        // finish() only schedules closing; onCreate still goes on to initView with the invalid
        // account.
        if (username == null || password == null || username.equals("") || password.equals("")) {
            YLUtil.showToast(this, "需要绑定的账号无效", Toast.LENGTH_SHORT);
            finish();
        }
    }

    private void initView() {
        mActivity = this;
        presenter = new YLPhoneNumBindingPresenter(this);
        setTitleImage("yl1_title4", 180, 30);

        etPhoneNum = initView(EditText.class, "et_phone_number");
        etAuthCode = initView(EditText.class, "et_auth_code");
        btGetAuthCode = initView(Button.class, "bt_get_auth_code");
        ivDelUsername = initView(ImageView.class, "iv_delete_username");
        ivDelAuthCode = initView(ImageView.class, "iv_delete_auth_code");

        // Runs the countdown on the auth-code button; it is started only after the presenter
        // confirms a code was sent.
        timeUtil = new YLCountTimerView(this, btGetAuthCode);
        setETTextSize(etPhoneNum, ivDelUsername);
        setETTextSize(etAuthCode, ivDelAuthCode);

        btBinding = initView(Button.class, "bt_binding");
        btCancel = initView(Button.class, "bt_cancel");

        btBinding.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        btGetAuthCode.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }


    /**
     * Called by the presenter when a code was sent: starts the countdown, clears any old code and
     * moves focus to the code field.
     */
    public void authCodeSuccess(String msg) {
        YLUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
        timeUtil.start();
        etAuthCode.setText("");
        etAuthCode.setFocusable(true);
        etAuthCode.setFocusableInTouchMode(true);
        etAuthCode.requestFocus();
    }

    public void authCodeFailed(String msg) {
        YLUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
    }


    /**
     * With in_code 1 the local user list is updated and BOUND_PHONE is reported; otherwise the
     * login screen is brought up with CLEAR_TOP, the bound account and password, and in_code 3.
     * Both paths mark the user's phone as "1" before closing.
     */
    public void bindSuccess(String msg, String account , String password) {
        YLUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
        if (in_code == 1) {
            YLUserLocalData.changeUserlist(this, account);
            FreePlatform.freeCallback.onResult(FreeCallbackCode.BOUND_PHONE, "绑定成功");
        } else {
            Intent intent_binding_success = new Intent(mActivity, YLLoginActivity.class);
            intent_binding_success.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent_binding_success.putExtra("username", account);
            intent_binding_success.putExtra("password", password);
            intent_binding_success.putExtra("in_code", 3);
            startActivity(intent_binding_success);
        }
        YLUser.getInstance().setPhone("1");
        finish();
    }

    /**
     * Reports BOUND_PHONE_FAILD but keeps the screen open.
     */
    public void bindFailed(String msg) {
        YLUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
        FreePlatform.freeCallback.onResult(FreeCallbackCode.BOUND_PHONE_FAILD, "绑定失败");
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at run time through YLCPResourceUtil, which is why an if-chain
        // is used: a switch needs constant case labels.
        int id = v.getId();
        if (id == YLCPResourceUtil.getId(mActivity,"iv_back")) {
            finish();
        } else if (id == YLCPResourceUtil.getId(mActivity,"bt_get_auth_code")) {
            presenter.getAuthCode(etPhoneNum.getText().toString().trim());
        } else if (id == YLCPResourceUtil.getId(mActivity,"bt_binding")) {
            presenter.bindPhone(username, etPhoneNum.getText().toString().trim(), etAuthCode.getText().toString().trim(), password);
        } else if (id == YLCPResourceUtil.getId(mActivity,"bt_cancel")) {
            // Only with in_code 2 does cancel reopen login with the kept username and password and
            // in_code 3; any other in_code just closes the screen.
            if (in_code == 2) {
                Intent intent_binding_cancel = new Intent(mActivity, YLLoginActivity.class);
               YLLog.i(getClass(), "username1" + username);
                intent_binding_cancel.putExtra("username", username);
                intent_binding_cancel.putExtra("password", password);
                intent_binding_cancel.putExtra("in_code", 3);
                startActivity(intent_binding_cancel);
            }
            finish();
        }
    }
}
