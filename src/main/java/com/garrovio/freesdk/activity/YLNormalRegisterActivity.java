/*
 * Registration screen for a new account. onCreate loads the layout, initView wires the views and
 * builds a YLNormalRegisterPresenter around this activity, and an auth-code image is then
 * requested at once. Tapping finish while the agreement box is checked hands the trimmed username,
 * password and auth code to the presenter. The public registerSuccess and registerFailed methods
 * receive the outcome, and setAuthCodeImage receives each new image. On success the credentials
 * are appended to account.txt, the login type is stored and the screen closes; on failure a new
 * image is fetched.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.ylpresenter.YLNormalRegisterPresenter;

/**
 * 普通用户注册
 */
public class YLNormalRegisterActivity extends YLBaseActivity implements View.OnClickListener{


    public static final int READ_PHONE_STATE_PERMISSION = 100;
    /**
     * Static, so it holds whichever instance ran initView last; onClick and registerSuccess use it
     * as their context.
     */
    private static Activity mActivity;
    private CheckBox checkAgreements;
    private TextView tellUser;
    private EditText etUsername;
    private EditText etPassword;
    private EditText etAuthCode;
    private TextView tvUserAgreements;
    private Button btFinish;

    private ImageView ivAuthcode;
    private ImageView ivDelUsername;
    private ImageView ivDelPassword;
    private ImageView ivDelAuthcode;
    private ImageView ivPwdVisible;

    YLNormalRegisterPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_layout_normal_register");

        // Must run before the next line, because initView is where presenter is created; calling
        // getAuthCodeImage first would throw a NullPointerException.
        initView();

        presenter.getAuthCodeImage();
    }

    /**
     * Public so that code holding this activity, such as the presenter built with this in
     * initView, can show each newly fetched auth-code image.
     */
    public void setAuthCodeImage(Bitmap authCodeBitmap){
        ivAuthcode.setImageBitmap(authCodeBitmap);
    }

    private void initView() {

        mActivity = this;
        presenter = new YLNormalRegisterPresenter(this);
        setTitleImage("zy_logo",160,26);

        ImageView ivBack = initView(ImageView.class, "iv_back");
        // The back icon is decoded from the yl1_back drawable at a 20 by 20 dp target size, both
        // sides converted to pixels for the current screen.
        ivBack.setImageBitmap(YLUtil.decodeSampledBitmapFromResource(this.getResources(), YLCPResourceUtil.getDrawableId(mActivity, "yl1_back"), YLDensityUtil.dip2px(mActivity, 20), YLDensityUtil.dip2px(mActivity, 20)));

        ivAuthcode = initView(ImageView.class, "iv_auth_code");
        ivDelUsername = initView(ImageView.class, "iv_delete_username");
        ivDelPassword = initView(ImageView.class, "iv_delete_password");
        ivDelAuthcode = initView(ImageView.class, "iv_delete_auth_code");
        ivPwdVisible = initView(ImageView.class, "iv_password_visible");

        etUsername = initView(EditText.class, "et_username");
        etPassword = initView(EditText.class, "et_password");
        etAuthCode = initView(EditText.class, "et_auth_code");

        tvUserAgreements = initView(TextView.class, "tv_user_agreements");
        checkAgreements = initView(CheckBox.class, "checkAgreements");

        btFinish = initView(Button.class, "bt_finish");

        tvUserAgreements.setOnClickListener(this);
        btFinish.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivAuthcode.setOnClickListener(this);
        ivPwdVisible.setOnClickListener(this);

    }

    /**
     * Notifies the platform's register callback only when one is set, then appends the username
     * and password to account.txt in the app's external files directory, the same path
     * YLOldLoginActivity shows to the user.
     */
    public void registerSuccess(String username,String password){
        if (FreePlatform.getInstance().getRegisterCallback()!=null){
            FreePlatform.getInstance().getRegisterCallback().onResult(true,username);
        }
        YLUtil.writeFile(mActivity.getExternalFilesDir("").getAbsolutePath() + "/account.txt", "\nusername:" + username + "\npassword:" + password);

        // YLOldLoginActivity logs in automatically on start only when login_type equals "3" and a
        // saved account and token_access also exist.
        YLSPUtil.putSPString(mActivity,"login_type","3");
        YLUser.getInstance().setAccount(username);

        YLUser.getInstance().setAccount(username);

        YLUtil.showToast(mActivity,"账号" + username + "注册成功",Toast.LENGTH_LONG);

        finish();
    }

    /**
     * Every failure requests a fresh auth-code image, so the next attempt is made against a new
     * code rather than the one just used.
     */
    public void registerFailed(String errorMsg){
        YLUtil.showToast(mActivity, errorMsg, Toast.LENGTH_SHORT);
        presenter.getAuthCodeImage();
    }

    @Override
    public void onClick(View v) {

        // View ids are resolved from resource names at runtime, so they are not constant
        // expressions and cannot be switch labels; hence the if/else chain below.
        int clickId = v.getId();


        // With the agreement box unchecked, a finish tap only shows a toast and returns, so
        // finishRegister is never reached.
        if (clickId == YLCPResourceUtil.getId(mActivity, "bt_finish") && !checkAgreements.isChecked()){
            Toast.makeText(getApplicationContext(),"请同意用户协议方可进行注册",Toast.LENGTH_LONG).show();
            return;
        }

        if (clickId == YLCPResourceUtil.getId(mActivity, "bt_finish")){


            // All three inputs are trimmed before sending, so " bob " is registered as "bob".
            presenter.finishRegister(etUsername.getText().toString().trim(),etPassword.getText().toString().trim(),etAuthCode.getText().toString().trim());

        } else if (clickId == YLCPResourceUtil.getId(mActivity, "iv_back")) {
            // Both extras are empty strings; YLOldLoginActivity.onNewIntent logs in only when both
            // are non-empty, so no login is attempted if the intent arrives there.
            Intent intent = new Intent(mActivity, YLOldLoginActivity.class);
            intent.putExtra("username", "");
            intent.putExtra("password", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (clickId == YLCPResourceUtil.getId(mActivity, "iv_auth_code")) {
            presenter.getAuthCodeImage();
        } else if (clickId == YLCPResourceUtil.getId(mActivity, "tv_user_agreements")) {
            Intent intent = new Intent(this, YLUser_AgreementsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (clickId == YLCPResourceUtil.getId(mActivity, "iv_password_visible")) {

            YLUtil.changePwdVisible(ivPwdVisible, etPassword);

        }
    }
}
