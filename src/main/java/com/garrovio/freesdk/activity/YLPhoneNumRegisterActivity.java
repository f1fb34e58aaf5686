/*
 * Runs the phone-number registration screen: the user enters a phone number, an SMS code and a new
 * password, and onClick routes each button click by resource id to the presenter, which is built
 * with this activity. The public result methods show the outcome. A code success starts the resend
 * countdown on the code button and clears the code field. A registration success notifies the
 * host's register callback when one is set and opens the login screen with the new credentials.
 * initView must run from onCreate after the layout is set, because every view and the static
 * mActivity used by the other methods come from it.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLCountTimerView;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.ylpresenter.YLPhoneRegisterPresenter;

@SuppressWarnings("ALL")
public class YLPhoneNumRegisterActivity extends YLBaseActivity implements View.OnClickListener {

    /**
     * Static and set in initView to the current instance; the result methods and onClick use it as
     * their context, so they depend on initView having run.
     */
    private static Activity mActivity;
    private ImageView ivPwdVisible;
    private Button btGetAuthCode;
    private YLCountTimerView timeUtil;
    private EditText etPhoneNum;
    private EditText etAuthCode;
    private EditText etNewPw;
    private Button btFinishRegister;
    private Button btNorRegister;
    private TextView tvUserAgreements;

    private YLPhoneRegisterPresenter presenter;

    @SuppressWarnings("ALL")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_layout_phonenum_regist");

        initView();
    }


    private void initView() {
        mActivity=YLPhoneNumRegisterActivity.this;
        presenter=new YLPhoneRegisterPresenter(this);
        setTitleImage("yl1_title5",180,30);
        btGetAuthCode = initView(Button.class, "bt_get_auth_code");  // 获取验证码

        // Built after btGetAuthCode is looked up because the countdown drives that button;
        // authCodeSuccess is what starts it.
        timeUtil=new YLCountTimerView(this, btGetAuthCode);

        ImageView back = initView(ImageView.class, "iv_back");
        back.setImageBitmap(YLUtil.decodeSampledBitmapFromResource(getResources(),
                YLCPResourceUtil.getDrawableId(mActivity, "yl1_back"),
                YLDensityUtil.dip2px(mActivity, 20), YLDensityUtil.dip2px(mActivity, 20)));


        ImageView ivDelectPhoneNum=initView(ImageView.class,"iv_delete_phone_num");//删除手机号
        ImageView ivDelectPassword = initView(ImageView.class,"iv_delete_password");//删除新密码
        ImageView ivDelectAuthCode= initView(ImageView.class,"iv_delete_auth_code");//删除验证码

        ivPwdVisible=initView(ImageView.class,"iv_password_visible");//切换密码明文显示

        etPhoneNum=initView(EditText.class,"et_phone_number");

        etAuthCode=initView(EditText.class,"et_auth_code");

        etNewPw=initView(EditText.class,"et_new_pw");

        setETTextSize(etPhoneNum,ivDelectPhoneNum);
        setETTextSize(etAuthCode, ivDelectAuthCode);
        setETTextSize(etNewPw, ivDelectPassword);

        btNorRegister = initView(Button.class,"bt_normal_register");

        tvUserAgreements = initView(TextView.class, "tv_user_agreements");

        btFinishRegister = initView(Button.class,"bt_finish_register");

        btNorRegister.setOnClickListener(this);
        tvUserAgreements.setOnClickListener(this);
        btFinishRegister.setOnClickListener(this);
        btGetAuthCode.setOnClickListener(this);
        back.setOnClickListener(this);
        ivPwdVisible.setOnClickListener(this);
    }

    public void registerSuccess(String account,String password){
        if (FreePlatform.getInstance().getRegisterCallback() != null) {
            FreePlatform.getInstance().getRegisterCallback().onResult(true, account );
        }
        YLUtil.showToast(mActivity,"账号"+account+"注册成功",Toast.LENGTH_LONG );//一条成功吐司

        Intent intent=new Intent(mActivity,YLLoginActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a login screen is already in the task, the activities
        // above it, this one included, are closed instead of a new copy being stacked on top.
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("username",account);
        intent.putExtra( "password",password );
        startActivity( intent );
    }
    public void registerFailed(String msg){
        YLUtil.showToast(mActivity,msg,Toast.LENGTH_LONG );//失败提示吐司
    }
    public void authCodeSuccess(String msg) {
        YLUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
        timeUtil.start();
        etAuthCode.setText("");
        // Focus is enabled for both touch and keyboard so the user can type the newly sent code
        // into the emptied field.
        etAuthCode.setFocusable(true);
        etAuthCode.setFocusableInTouchMode(true);
    }
    public void authCodeFailed(String msg) {
        YLUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name at runtime, so they are not compile-time constants
        // and a switch cannot be used; each branch compares against one lookup.
        int id = v.getId();
        if(id==YLCPResourceUtil.getId(mActivity,"bt_normal_register")){
            Intent intent=new Intent(this, YLNormalRegisterActivity.class);
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            startActivity( intent );
        }else if(id== YLCPResourceUtil.getId(mActivity,"tv_user_agreements")){
            Intent intent=new Intent(this,YLUser_AgreementsActivity.class);
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            startActivity( intent );
        }else if (id==YLCPResourceUtil.getId(mActivity,"iv_back")){
            finish();
        }else if (id==YLCPResourceUtil.getId(mActivity,"bt_get_auth_code")){
            // The phone number is trimmed so spaces the user typed around it are not sent.
            presenter.getAuthCode(etPhoneNum.getText().toString().trim());//获取验证码请求
        }else if (id==YLCPResourceUtil.getId(mActivity,"bt_finish_register")){
            // All three fields are trimmed before the presenter gets them, passed in the order
            // phone, code, password.
            presenter.finishRegister(etPhoneNum.getText().toString().trim(),etAuthCode.getText().toString().trim(),etNewPw.getText().toString().trim());
        }else if(id==YLCPResourceUtil.getId(mActivity,"iv_password_visible")){//（关闭）新密码--明文
            YLUtil.changePwdVisible(ivPwdVisible,etNewPw );
        }
    }
}
