/*
 * Runs a phone-number login screen where the user signs in with an SMS verification code. onCreate
 * sets the layout, wires the views and creates the presenter. If preferences hold an 11-digit
 * phone account, a non-empty access token and login type "2", it hides the screen and logs in
 * automatically. Clicks do nothing but show a toast until the agreement box is ticked; after that,
 * the view id picks the action: request a code with a 60-second countdown, log in through the
 * presenter, or open another activity. The public result methods write preference keys such as
 * "account" and "login_type" and report to FreePlatform.freeCallback.
 */
package com.garrovio.freesdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLCommonWord;
import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.garrovio.freesdk.entities.FreeLoginResponedEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.model.YLLoginModel;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.ylpresenter.YLLoginPresenter;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Handles every click in one listener: each wired view passes itself to onClick, which tells them
 * apart by resource id.
 */
public class YLLoginActivity extends YLBaseActivity implements View.OnClickListener {

	private EditText etUsername;
	private EditText etPassword;
	private Button btLogin, btRegister, btOneKey;
	private Button btOleLogin;
	private Button tv_phone_login;
	private TextView tvTourist;
	private LinearLayout llUsername;
	private TextView tvFindPwd, tvUserAgreements;
	private TextView tvOtherLogin;
	private ImageView ivDelUsername;
	private ImageView ivDelPassword;
	private ImageView ivPwdVisible;
	private ImageView goBack;
	private PopupWindow popupWindow;
	private ListView lvRecordDatas;
	private PopupWindow otherLoginPop;
	private EditText etSmscode;
	private Button getSmscode;
	private YLLoginPresenter presenter;
	private View viewRoot;
	private CheckBox checkAgreements;

	/**
	 * Set in initView and used as the Context by almost every method, so initView must run before
	 * any of them. Being static, it points to the most recently created instance.
	 */
	private static Activity mActivity;
	/**
	 * Assigned in onCreate; loginSuccess finishes the activity through this reference.
	 */
	public static Activity instance = null;
	public static final String TAG = YLLoginActivity.class.getSimpleName();
	private boolean isBindPhone = true;
	/**
	 * Guards the SMS button: false while a countdown is running, true again once it finishes, so a
	 * second timer cannot start over the first.
	 */
	private boolean isCountDwonOver = true;
	private boolean isChecked = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The layout must be set before initView, because initView looks up its views in this
		// layout.
		setCV("yl1_layout_login");
		initView();

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			// Asked for only on API 23 and later, where runtime permissions exist, with request
			// code 100.
			requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},100);
		}

		YLLog.i(getClass(), " in in in " + YLSPUtil.getSPString(this, "phonelist"));

		getIntentMessage();

		// 已保存手机号账号和令牌时直接自动登录
		if (checkPhoneNumber(YLSPUtil.getSPString(this, "account"))
				&& !YLSPUtil.getSPString(this, "account").equals("")
				&& !YLSPUtil.getSPString(this, "token_access").equals("")
				&& YLSPUtil.getSPString(this, "login_type").equals("2")
				) {
			// Hides the form while the automatic login runs; loginFaired makes it visible again if
			// the login fails.
			viewRoot.setVisibility(View.INVISIBLE);
			etUsername.setText(YLSPUtil.getSPString(this, "account"));
			// Here the stored access token, not a password, is passed as the second argument.
			presenter.login(YLSPUtil.getSPString(this, "account"), YLSPUtil.getSPString(this, "token_access"));
			YLUtil.showActivityIndicator(mActivity, YLSPUtil.getSPString(this, "account"), true);
		} else if (!YLSPUtil.getSPString(this, "account").equals("")
				&& checkPhoneNumber(YLSPUtil.getSPString(this, "account"))) {
			// With a valid stored number but no token or another login type, the number is only
			// pre-filled and no login starts.
			etUsername.setText(YLSPUtil.getSPString(this, "account"));

		}
		YLLog.i(getClass(), " check account " + YLSPUtil.getSPString(this, "account"));
	}

	private int getIntentMessage() {
		// Falls back to 1 when the launching intent carries no "in_code" extra.
		return getIntent().getIntExtra("in_code", 1);
	}

	/**
	 * 游客账号管理
	 *
	 * @param account
	 * @param password
	 */
	public void setTouristAccount(String account, String password) {
		// Stored under the "touristAccount" and "touristPassword" preference keys, using the
		// static activity as the context.
		YLSPUtil.putSPString(mActivity, "touristAccount", account);
		YLSPUtil.putSPString(mActivity, "touristPassword", password);
	}

	private void initView() {
		setTitleImage("zy_logo", 66, 10);

		viewRoot = initView(View.class, "ll_root");   // 根布局

		// This must come before initOtherLoginPop and the presenter, both of which use mActivity.
		mActivity = this;
		llUsername = initView(LinearLayout.class, "ll_username");
		etUsername = initView(EditText.class, "et_username");       // 输入用户名的edittext
		etPassword = initView(EditText.class, "et_password");       // 输入密码的edittext
		ivDelUsername = initView(ImageView.class, "iv_delete_username");
		tvTourist = initView(TextView.class, "tv_youke");
		btOleLogin = initView(Button.class, "tv_old_login");
		btOneKey = initView(Button.class, "tv_onekey_login");
		btOneKey.setOnClickListener(this);
		goBack = initView(ImageView.class, "iv_back");
		goBack.setOnClickListener(this);
		btOleLogin.setOnClickListener(this);
		getSmscode = initView(Button.class, "get_sms_code");
		getSmscode.setOnClickListener(this);
		etSmscode = initView(EditText.class, "et_sms_code");
		checkAgreements = initView(CheckBox.class, "checkAgreements");
		btRegister = initView(Button.class, "bt_register");//注册账号
		btLogin = initView(Button.class, "bt_login");//登入按钮
		YLLog.d(getClass(), etUsername.getText().toString().trim());
		tvFindPwd = initView(TextView.class, "tv_find_pwd");//找回密码
		tvUserAgreements = initView(TextView.class, "tv_user_agreements");
		tvUserAgreements.setOnClickListener(this);
		RelativeLayout ivUsernameMore = initView(RelativeLayout.class, "iv_username_more");//三角形弹窗

		btLogin.setOnClickListener(this);
		// Opens the phone keypad, because the username here is a phone number.
		etUsername.setInputType(EditorInfo.TYPE_CLASS_PHONE);
		ivUsernameMore.setOnClickListener(this);
		initOtherLoginPop();
		presenter = new YLLoginPresenter(this);
	}

	/**
	 * 初始化其他登录方式的弹窗
	 */
	private void initOtherLoginPop() {
		View otherLoginView = LayoutInflater.from(mActivity).inflate(YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_otherlogin"), null, false);
		// A 150 by 150 dp popup; the last argument makes it focusable so it can take input.
		otherLoginPop = new PopupWindow(otherLoginView, YLDensityUtil.dip2px(mActivity, 150), YLDensityUtil.dip2px(mActivity, 150), true);
		otherLoginPop.setTouchable(true);
		// The interceptor returns false, so touches are not consumed and reach the popup as
		// normal.
		otherLoginPop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Sets a background drawable, which older Android versions need before an outside touch
		// dismisses the popup.
		otherLoginPop.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity, "yl1_avatar_bg")));
	}

	/**
	 * 初始化点击小三角形的弹窗内容 弹窗中显示以前登录记过的账号
	 */
	private void initAccountRecord() {
		// May return null; the adapter below uses an empty list in that case.
		List<HashMap<String, Object>> phoneList = YLUserLocalData
				.getPhoneList(this);
		YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_record_listview");
		final View view = LayoutInflater.from(mActivity).inflate(YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_record_listview"),
				null, false);
		ListView lv = (ListView) view.findViewById(YLCPResourceUtil
				.getId(mActivity, "lv_record_username"));
		SimpleAdapter adapter;
		// Binds each map's "account" value to the tv_lv_show_record text view of one row.
		adapter = new SimpleAdapter(
				this,
				phoneList == null ? new ArrayList<HashMap<String, Object>>() : phoneList,
				YLCPResourceUtil.getLayoutId(this, "yl1_layout_lv_record"),
				new String[]{"account"},
				new int[]{YLCPResourceUtil.getId(this,
						"tv_lv_show_record")});
		lv.setAdapter(adapter);
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(view, YLDensityUtil.dip2px(mActivity, 250), YLDensityUtil.dip2px(mActivity, 150), true);

		popupWindow.setTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow = null;
			}
		});

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// 设置PopuWindow背景
		popupWindow.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity, "yl1_avatar_bg")));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Reads the account from the tapped row's first child, so the row layout's root
				// must be a ViewGroup whose first child is the TextView.
				ViewGroup vgView = (ViewGroup) view;
				TextView tv = (TextView) vgView.getChildAt(0);
				etUsername.setText(tv.getText());
				// Puts the cursor after the last character of the chosen account.
				etUsername.setSelection(etUsername.getText().toString()
						.length());
				etUsername.requestFocus();
				popupWindow.dismiss();
			}
		});
		// Anchored just below the username row.
		popupWindow.showAsDropDown(llUsername);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String username = intent.getStringExtra("username");
		String password = intent.getStringExtra("password");
		// The progress indicator appears only when the new intent carries a non-empty username and
		// password and preferences already hold an account and an access token. registerSuccess
		// sends these two extras.
		if (username != null
				&& password != null
				&& !username.equals("")
				&& !password.equals("")
				&& !YLSPUtil.getSPString(this, "account").equals("")
				&& !YLSPUtil.getSPString(this, "token_access").equals("")
				) {
			YLUtil.showActivityIndicator(mActivity, username, true);
		}
		super.onNewIntent(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Every action, including the back arrow, is blocked until the agreement box is ticked.
		if (!checkAgreements.isChecked()) {
			Toast.makeText(getApplicationContext(), "请同意用户协议方可进入游戏", Toast.LENGTH_LONG).show();
		} else {

			// Ids are looked up by name at runtime, so they are not constants and a switch cannot
			// be used.
			if (id == YLCPResourceUtil.getId(mActivity, "bt_register")) {
				// 注册
				Intent intent = new Intent(mActivity, YLPhoneNumRegisterActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			else if (id == YLCPResourceUtil.getId(mActivity, "iv_username_more")) {
				initAccountRecord(); //弹窗布局
			} else if (id == YLCPResourceUtil.getId(mActivity, "tv_user_agreements")) {
				Intent intent = new Intent(this, YLUser_AgreementsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if (id == YLCPResourceUtil.getId(mActivity, "get_sms_code")) {
				if (etUsername.getText().toString().trim().equals("")) {
					YLUtil.showToast(mActivity, "请输入手机号", Toast.LENGTH_SHORT);
				} else {
					// Taps while a countdown is running are ignored.
					if (isCountDwonOver) {
						isBindPhone = true;
						sendSMSCode();
						// Runs 60,000 ms with a tick each 1,000 ms; the button shows whole seconds
						// left, so 59,999 ms shows "59".
						new CountDownTimer(1000 * 60, 1000) {

							@Override
							public void onTick(long millisUntilFinished) {
								long time = millisUntilFinished / 1000;
								getSmscode.setText(String.valueOf(time));
								getSmscode.setTextColor(Color.rgb(151, 151, 151));
								// Set on every tick, so the flag is already false from the first
								// tick.
								isCountDwonOver = false;
							}

							@Override
							public void onFinish() {
								getSmscode.setTextColor(Color.rgb(151, 151, 151));
								getSmscode.setText("获取验证码");
								isCountDwonOver = true;
							}
						}.start();
					}
				}

			} else if (id == YLCPResourceUtil.getId(mActivity, "bt_login")) {
				isBindPhone = true;
				// 登陆
				String username = YLSPUtil.getSPString(mActivity, "account");
				presenter.getAuthCode(username, etSmscode.getText().toString().trim());

			} else if (id == YLCPResourceUtil.getId(mActivity, "tv_find_pwd")) {
				// 找回密码
				Intent intent = new Intent(mActivity, YLPwBackActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if (id == YLCPResourceUtil.getId(mActivity, "tv_onekey_login")) {
				Intent intent = new Intent(mActivity, YLYoukeLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Closes this screen after opening the guest login screen.
				finish();
			} else if (id == YLCPResourceUtil.getId(mActivity, "tv_find_pwd")) {
				// 找回密码
				Intent intent = new Intent(mActivity, YLPwBackActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if (id == YLCPResourceUtil.getId(mActivity, "tv_phone_login")) {
				//如果点击手机号登录，再次进入登录页面
				Intent intent = new Intent(mActivity, YLLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if (id == YLCPResourceUtil.getId(mActivity, "iv_password_visible")) {
				// 改变密码可见状态
				YLUtil.changePwdVisible(ivPwdVisible, etPassword);
			} else if (id == YLCPResourceUtil.getId(mActivity, "tv_old_login")) {
				Intent intent = new Intent(mActivity, YLOldLoginActivity.class);
				// Empty username and password extras are passed.
				intent.putExtra("username", "");
				intent.putExtra("password", "");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else if (id == YLCPResourceUtil.getId(mActivity, "tv_youke")) {
				// 游客登录
				presenter.touristAccount();
			} else if (id == YLCPResourceUtil.getId(mActivity, "iv_back")) {
				Intent intent = new Intent(mActivity, YLYoukeLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
	}

	private void showPopupWindow() {
		// Centres the other-login popup over the root layout.
		otherLoginPop.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
	}

	/**
	 * 登陆或注册成功
	 *
	 * @param account
	 * @param phoneNumber
	 * @param password
	 * @param callbackData
	 * @param tipMsg
	 */
	public void loginSuccess(String account, String phoneNumber, String password, String callbackData, String tipMsg) {
		YLLog.d(getClass(), "loginSuccess " + tipMsg + " username  " + account + " phone " + phoneNumber);
		// A registration is recognised only by this exact tip text. Only then is the register
		// callback invoked, when the game has set one.
		if (tipMsg != null && tipMsg.equals("注册成功")) {
			if (FreePlatform.getInstance().getRegisterCallback() != null) {
				FreePlatform.getInstance().getRegisterCallback().onResult(true, account);
			}
			YLUtil.showToast(mActivity, "账号" + account + "注册成功", Toast.LENGTH_LONG);

		} else {
			YLUtil.showToast(mActivity, "账号" + account + "登录成功", Toast.LENGTH_LONG);
		}
		// Type "2" is one of the conditions onCreate checks before it logs in automatically.
		YLSPUtil.putSPString(mActivity, "login_type", "2");
		YLLoginActivity.instance.finish();
		YLUser.getInstance().setPhone(account);

		// The game gets LOGIN_SUCCESS together with the presenter's callback data.
		FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_SUCCESS,
				callbackData);
		finish();
	}

	public void loginFaired(String msg, String callBackData) {
		YLUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
		// An empty callBackData shows only the toast and sends no failure callback; the value must
		// not be null.
		if (!callBackData.equals("")) {
			FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_FAILURE,
					callBackData);
		}
		// Brings back the form that onCreate hid during an automatic login.
		if (viewRoot.getVisibility() == View.INVISIBLE) {
			viewRoot.setVisibility(View.VISIBLE);
		}
		viewRoot.setVisibility(View.VISIBLE);
	}

	public void sendSMSCode() {
		// 10分钟内已向同一号码发送过验证码则不再发送
		long smsCountdown = YLSPUtil.getSPLong(this, "sms_countdown");
		if (smsCountdown < System.currentTimeMillis()
				&& System.currentTimeMillis() - smsCountdown <= 10 * 60 * 1000) {
			String prephone = YLSPUtil.getSPString(mActivity, "account");
			if (!prephone.equals("") && prephone.equals(etUsername.getText().toString().trim())) {
				return;
			}
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// The phone number from the field is sent as both "account" and "phone".
		params.put("account", etUsername.getText().toString().trim());
		params.put("phone", etUsername.getText().toString().trim());
		// The request URL is read from preferences under the "getAuthCode" key, not fixed in code.
		YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(mActivity, "getAuthCode"), params, new YLSimpleCallback(mActivity) {

			@Override
			public void onSuccess(Response response, Object result) {
				// 提示成功
				if (result instanceof String) {
					FreeLoginResponedEntity freeLoginResponedEntity = YLJSONUtil
							.fromJson(result.toString(), FreeLoginResponedEntity.class);
					// Error code "1" means success. Only then is the number saved as account and
					// phone, login type set to "2" and the 10-minute window started.
					if (freeLoginResponedEntity.getErrorcode().equals("1")) {
						YLSPUtil.putSPLong(mActivity, "sms_countdown", System.currentTimeMillis());
						YLUser.getInstance().setAccount(etUsername.getText().toString().trim());
						YLSPUtil.putSPString(mActivity, "account", etUsername.getText().toString().trim());
						YLSPUtil.putSPString(mActivity, "phoneNumber", etUsername.getText().toString().trim());
						YLSPUtil.putSPString(mActivity, "login_type", "2");
						YLUtil.showToast(mActivity, freeLoginResponedEntity.getErrordesc(), Toast.LENGTH_SHORT);
					} else {
						YLUtil.showToast(mActivity, freeLoginResponedEntity.getErrordesc(), Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onError(Response response, int errorCode, Exception e) {
				// Any error reply gets the same generic message, and the progress indicator is
				// hidden.
				YLUtil.showToast(mActivity, "网络异常", Toast.LENGTH_SHORT);
				YLUtil.hideActivityIndicator(mActivity);
			}

			@Override
			public void onFailure(Request request, Exception e) {
				String error = String.valueOf(e);
				YLLog.i(YLLoginModel.class, "登录没网络:" + error);
				// An unknown host and any other failure share one message; only a timeout gets its
				// own. The indicator is hidden in every case.
				if (e instanceof UnknownHostException) {
					YLUtil.showToast(mActivity, "您的网络异常，请检查网络", Toast.LENGTH_SHORT);
				} else if (e instanceof SocketTimeoutException) {
					YLUtil.showToast(mActivity, "链接超时，请稍候重试", Toast.LENGTH_SHORT);
				} else {
					YLUtil.showToast(mActivity, "您的网络异常，请检查网络", Toast.LENGTH_SHORT);
				}
				YLUtil.hideActivityIndicator(mActivity);
			}
		});
	}

	/**
	 * Saves the field's number as the account and sets login type "2", as sendSMSCode does on
	 * success.
	 */
	public void authCodeSuccess(String msg){
		YLUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
		YLSPUtil.putSPString(mActivity, "login_type", "2");
		YLSPUtil.putSPString(mActivity, "account",
				etUsername.getText().toString().trim());

	}

	public void authCodeFailed(String msg){
		YLUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
	}

	public void registerSuccess(String username, String password) {
		YLUtil.showToast(mActivity, "账号" + username + "注册成功", Toast.LENGTH_LONG);
		// Starts this activity again with CLEAR_TOP, carrying the new credentials as the extras
		// that onNewIntent checks.
		Intent intent = new Intent(mActivity, YLLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("username", username);
		intent.putExtra("password", password);
		startActivity(intent);
	}

	public void showFloat() {

		// Broadcasts on the SDK's server action with isShowFloat set to true.
		Intent pintent = new Intent(YLCommonWord.SERVER_BROAD_ACTION);
		pintent.putExtra("isShowFloat", true);
		mActivity.sendBroadcast(pintent);
	}

	public static boolean checkPhoneNumber(String phoneNumber) {
		// Matches exactly eleven digits with a leading 1: "1" followed by ten digits passes, while
		// ten digits or a leading 2 fails. The pattern is compiled again on each call.
		Pattern pattern = Pattern.compile("^1[0-9]{10}$");
		return pattern.matcher(phoneNumber).matches();
	}

	/**
	 * The empty body means the back key has no effect on this screen; the back arrow (iv_back) is
	 * the way out.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * These lifecycle overrides each call super and write one debug log line.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "YLLoginActivityYLLoginActivity onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "YLLoginActivityYLLoginActivity onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "YLLoginActivityYLLoginActivity onDestroy");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "YLLoginActivityYLLoginActivity onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "YLLoginActivityYLLoginActivity onStop");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG, "YLLoginActivityYLLoginActivity onRestart");
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		Log.d(TAG, "YLLoginActivityYLLoginActivity onPostResume");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

	}
}
