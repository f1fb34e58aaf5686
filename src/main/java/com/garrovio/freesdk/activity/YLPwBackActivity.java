/*
 * Password recovery screen. The user enters a phone number and asks the presenter for an auth
 * code, then submits the phone, the code and a new password. The presenter answers through four
 * public callbacks: findSuccess, findFailed, authCodeSuccess and authCodeFailed. A successful
 * recovery opens the login screen with the account and the returned token as extras. The static
 * mActivity, set in initView, is the context for toasts and resource-id lookups, so initView must
 * run before any click or callback.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLCountTimerView;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.ylpresenter.YLPwBackPresenter;

public class YLPwBackActivity extends YLBaseActivity implements View.OnClickListener {
	/**
	 * Static reference to the latest instance of this screen. It is set at the start of initView
	 * because the bitmap decode in initView, the click handler and the callbacks all use it as
	 * their context.
	 */
	private static Activity mActivity;
	private Button btPwfindNext, btGetAuthCode;
	private EditText etPhoneNum, etAuthCode, etNewPw;
	private YLPwBackPresenter presenter;
	private ImageView ivPwdVisible;
	private YLCountTimerView timeUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setCV("yl1_layout_pw_back");
		initView();

	}

	/**
	 * mActivity is assigned before anything else here because the back-arrow decode below already
	 * needs it as a context.
	 */
	private void initView() {
		mActivity = this;
		presenter = new YLPwBackPresenter(this);
		setTitleImage("yl1_title2", 180, 30);
		btGetAuthCode = initView(Button.class, "bt_get_auth_code");
		// The countdown is bound to the auth-code button but is only started in authCodeSuccess,
		// so it runs after the presenter reports success, not on the click itself.
		timeUtil = new YLCountTimerView(this, btGetAuthCode);
		ImageView iv_back = initView(ImageView.class, "iv_back");
		Resources resources = this.getResources();
		// Decodes the back arrow sampled down to a 20dp square converted to pixels, so a full-size
		// drawable is not loaded into memory.
		Bitmap bmpBack = YLUtil.decodeSampledBitmapFromResource(resources,
				YLCPResourceUtil.getDrawableId(mActivity, "yl1_back"),
				YLDensityUtil.dip2px(mActivity, 20), YLDensityUtil.dip2px(mActivity, 20));
		iv_back.setImageBitmap(bmpBack);

		ImageView ivDelAuthCode = initView(ImageView.class, "iv_delete_auth_code");
		ImageView ivDelPhoneNum = initView(ImageView.class, "iv_delete_phone_num");
		ImageView ivDelPw = initView(ImageView.class, "iv_delete_password");
		ivPwdVisible = initView(ImageView.class, "iv_password_visible");

		etPhoneNum = initView(EditText.class, "et_phone_number");
		etAuthCode = initView(EditText.class, "et_auth_code");
		etNewPw = initView(EditText.class, "et_new_pw");

		setETTextSize(etPhoneNum, ivDelPhoneNum);
		setETTextSize(etAuthCode, ivDelAuthCode);
		setETTextSize(etNewPw, ivDelPw);

		btPwfindNext = initView(Button.class, "bt_pwfind_next");
		// Only these four views get this listener, so they are the only ids onClick can receive;
		// the delete icons are passed to setETTextSize instead.
		btPwfindNext.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		btGetAuthCode.setOnClickListener(this);
		ivPwdVisible.setOnClickListener(this);

	}


	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing login screen in the task,
	 * including this one, and the token is passed under the key "password".
	 */
	public void findSuccess(String msg,String userName,String token){
		YLUtil.showToast(mActivity, msg, Toast.LENGTH_LONG);
		Intent intent=new Intent(mActivity,YLLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("username",userName);
		intent.putExtra("password",token);
		startActivity(intent);
	}
	public void findFailed(String msg){
		YLUtil.showToast(mActivity, msg, Toast.LENGTH_LONG);
	}

	/**
	 * Clears any old code and focuses the code field so the user can type the newly sent code
	 * while the button counts down.
	 */
	public void authCodeSuccess(String msg){
		YLUtil.showToast(mActivity,msg,Toast.LENGTH_SHORT);
		timeUtil.start();
		etAuthCode.setText("");
		etAuthCode.setFocusable(true);
		etAuthCode.setFocusableInTouchMode(true);
		etAuthCode.requestFocus();
	}

	public void authCodeFailed(String msg){
		YLUtil.showToast(mActivity,msg,Toast.LENGTH_SHORT);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
			// Ids are looked up by resource name at runtime, so the checks are an if chain rather
			// than a switch, and an id matching no branch does nothing.
			int id = v.getId();

			if (id == YLCPResourceUtil.getId(mActivity, "bt_pwfind_next")){
				// All three fields are trimmed before submitting, and so is the phone number sent
				// for the auth code.
				presenter.present(etPhoneNum.getText().toString().trim(),etAuthCode.getText().toString().trim(),etNewPw.getText().toString().trim());
			}else if (id == YLCPResourceUtil.getId(mActivity,"iv_back")){
				this.finish();
			}else if (id == YLCPResourceUtil.getId(mActivity,"bt_get_auth_code")){
				presenter.getAuthCode(etPhoneNum.getText().toString().trim());
			}else if (id == YLCPResourceUtil.getId(mActivity,"iv_password_visible")){
				YLUtil.changePwdVisible(ivPwdVisible, etNewPw);
			}
	}
}
