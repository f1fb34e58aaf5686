/*
 * Wraps account requests: phone login, account and password login, a verification-code request,
 * guest account creation and phone verification-code registration. Each is a POST through
 * YLOkHttpHelper to a URL read from shared preferences under a key, and the response body is
 * parsed into an entity where errorcode "1" means success. On success, methods write the account
 * and token into the YLUser singleton and/or shared preferences, and the phone paths also add the
 * number to YLUserLocalData's phone list. Results reach the caller through FreeModelCallBack,
 * except get_auth_code, which shows toasts and stores the code under "code_state".
 */
package com.garrovio.freesdk.model;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.entities.FreeLoginResponedEntity;
import com.garrovio.freesdk.entities.YLPhoneRegisterResponedEntity;
import com.garrovio.freesdk.entities.YLTouristAccountResponedEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class YLLoginModel{

	/**
	 * Used as the Context for every preference read and write, request callback, toast and
	 * indicator call in this class.
	 */
	private Activity activity;
	private static final String TAG = YLLoginModel.class.getSimpleName() + ":";

	public YLLoginModel(Activity activity) {
		this.activity = activity;

	}

	/**
	 * 手机登录
	 */
	public void phoneLogin(final FreeModelCallBack callback, final String phoneNum) {
		Log.d(TAG, "phone login url=  " + YLSPUtil.getSPString(activity,"phone_login"));

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", phoneNum);
		params.put("phone", phoneNum);
		// The password is sent only when a token is stored, so a token saved by an earlier
		// successful phone login or registration is reused as the password.
		if(YLSPUtil.getSPString(activity, "token_access")!=null) {
			params.put("password", YLSPUtil.getSPString(activity, "token_access"));
		}
		params.put("channelid", YLSPUtil.getSPString(activity, "channelid"));

		YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "phone_login"),params, new YLSimpleCallback(activity) {
			@Override
			public void onSuccess(Response response, Object result) {
				Log.d(TAG, " response success");
				// This is the OkHttp Response description (protocol, code, URL), not the body; the
				// body arrives as result.
				String responeString = response.toString();
				YLLog.i(YLLoginModel.class,"okhttp:" + responeString);

				// When result is not a String, no callback runs and the activity indicator is not
				// hidden.
				if(result instanceof String) {
					String res =  result.toString();
					FreeLoginResponedEntity resp = YLJSONUtil.fromJson(res,
							FreeLoginResponedEntity.class);

					if (resp.getErrorcode().equals("1")) {//账号密码正确
						YLUser.getInstance().setAccount(
								phoneNum.trim());
						YLSPUtil.putSPString(activity, "phoneNumber",phoneNum.trim() );
						YLSPUtil.putSPString(activity,"account",phoneNum.trim());
						// Saving the token here lets the next phoneLogin send it under "password".
						YLSPUtil.putSPString(activity,"token_access",resp.getToken());
						YLUser.getInstance().setToken(
								resp.getToken());
						YLUser.getInstance().setToken_expire(
								resp.getToken_expire());

						// The number is stored with its token in the local phone list, the same
						// call registration makes.
						YLUserLocalData.setPhoneList(activity,phoneNum.trim(), resp.getToken().trim());

						// Success arguments are the trimmed number, the phone returned by the
						// server, an empty password, the raw body and an empty message.
						callback.success(phoneNum.trim(),resp.getPhone() ,"",res,"");
					}else{
						// The number is stored under "phoneNumber" even when login fails.
						YLSPUtil.putSPString(activity, "phoneNumber",phoneNum.trim());
						callback.failed(resp.getErrordesc() ,res);
					}
					YLUtil.hideActivityIndicator(activity);
				}
			}

			@Override
			public void onError(Response response, int code, Exception exception) {
				callback.failed("网络异常","");
				YLUtil.hideActivityIndicator(activity);
				Log.d(TAG, " response error");
			}

			@Override
			public void onFailure(Request request, Exception exception) {
				Log.d(TAG, " response failure");
				String responeString = String.valueOf(exception);
				YLLog.i(YLLoginModel.class,"登录没网络:" + responeString);
				// Any exception other than a timeout produces the same network message.
				if (exception instanceof UnknownHostException) {
					callback.failed("您的网络异常，请检查网络","");
				} else if (exception instanceof SocketTimeoutException) {
					callback.failed("链接超时，请稍候重试","");
				} else {
					callback.failed("您的网络异常，请检查网络","");
				}
				YLUtil.hideActivityIndicator(activity);
			}
		});

	}


	/**
	 * 正常模式登录
	 * 
	 * @param callback
	 */
	public void login(final FreeModelCallBack callback, final String account,final String passswd) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", account);
		// The password is sent exactly as given, without trimming.
		params.put("password", passswd);
		params.put("channelid", YLSPUtil.getSPString(activity, "channelid"));

		YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "loginAction"),params, new YLSimpleCallback(activity) {

					@Override
					public void onSuccess(Response response, Object result) {

						if(result instanceof String) {
							String res =  result.toString();
							FreeLoginResponedEntity resp = YLJSONUtil.fromJson(res,
									FreeLoginResponedEntity.class);

							if (resp.getErrorcode().equals("1")) {//账号密码正确
								YLUser.getInstance().setAccount(
										account.trim());
								// Only the account goes to preferences; the password is kept in
								// the YLUser singleton, not persisted here.
								YLSPUtil.putSPString(activity,"account",account.trim());
								YLUser.getInstance().setPassword(
										passswd);
								YLUser.getInstance().setToken(
										resp.getToken());
								YLUser.getInstance().setToken_expire(
										resp.getToken_expire());

								// The callback receives the trimmed password, while YLUser
								// receives it untrimmed.
								callback.success(account.trim(),resp.getPhone() ,passswd.trim(),res,"");
							}else{
								callback.failed(resp.getErrordesc() ,res);
							}

							YLUtil.hideActivityIndicator(activity);
						}
					}

					@Override
					public void onFailure(Request request, Exception e) {
						String responeString = String.valueOf(e);
						YLLog.i(YLLoginModel.class,"登录没网络:" + responeString);
						if (e instanceof UnknownHostException) {
							callback.failed("您的网络异常，请检查网络","");
						} else if (e instanceof SocketTimeoutException) {
							callback.failed("链接超时，请稍候重试","");
						} else {
							callback.failed("您的网络异常，请检查网络","");
						}
						YLUtil.hideActivityIndicator(activity);
					}


					@Override
					public void onError(Response response, int respCode,
										Exception e) {
						callback.failed("网络异常","");
						YLUtil.hideActivityIndicator(activity);
					}

				});

	}

	/**
	 *
	 * 取验证码
	 * @param params
	 * @param account
	 * @param passwd
     */
	public void get_auth_code(Map<String, Object> params, final String account,final String passwd) {
		// The request parameters come entirely from the caller; account and passwd are used only
		// to fill YLUser when the server returns "1".
		YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "getAuthCode"), params, new YLSimpleCallback(activity) {
			@Override
			public void onSuccess(Response response, Object result) {
				if(result instanceof String) {
					FreeLoginResponedEntity resp = YLJSONUtil.fromJson(result.toString(),FreeLoginResponedEntity.class);

					if (resp.getErrorcode().equals("1")) {//验证码发送成功
						YLUser.getInstance().setAccount(account.trim());
						YLSPUtil.putSPString(activity,"account",account.trim());
						YLUser.getInstance().setPassword(passwd);
						YLUser.getInstance().setToken(resp.getToken());
						YLUser.getInstance().setToken_expire(resp.getToken_expire());

						// On success and on failure, the server description is shown as a toast.
						YLUtil.showToast(activity, resp.getErrordesc() , Toast.LENGTH_SHORT);
					}else{
						YLUtil.showToast(activity, resp.getErrordesc() , Toast.LENGTH_SHORT);
					}
					// The error code is stored for every parsed response, so other code can read
					// the outcome from "code_state" later.
					YLSPUtil.putSPString(activity, "code_state", resp.getErrorcode());
					YLUtil.hideActivityIndicator(activity);
				}
			}

			@Override
			public void onError(Response response, int code, Exception exception) {
				// No toast or state is written on an error response; only the indicator is hidden.
				YLUtil.hideActivityIndicator(activity);
			}

			@Override
			public void onFailure(Request request, Exception exception) {
				// Failures are only logged, and the indicator is hidden with no message to the
				// user.
				String responeString = String.valueOf(exception);
				YLLog.i(YLLoginModel.class,"登录没网络:" + responeString);

				if (exception instanceof UnknownHostException) {
				} else if (exception instanceof SocketTimeoutException) {
				}
				YLUtil.hideActivityIndicator(activity);
			}
		});
	}

	/**
	 * 游客登录
	 * 
	 * @param callback
	 */
	public void touristAccount(final FreeModelCallBack callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The device UUID is sent under "mac", as in the auth request.
		params.put("mac", YLUtil.getUUID(activity));
		params.put("channelid", YLSPUtil.getSPString(activity, "channelid"));
		params.put("platfrom_id", YLSPUtil.getSPString(activity, "platformid"));
		params.put("app_id", YLSPUtil.getSPString(activity, "appid"));

		// Only errorcode "1" with a String result calls callback.success. It passes the account and
		// password from the server. Other codes, errors and failures call callback.failed.
		YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString(activity, "onekeyRegister"),params, new YLSimpleCallback(activity) {
			@Override
			public void onSuccess(Response response, Object result) {

				if(result instanceof String){
					String res =  result.toString();
					YLLog.i(YLLoginModel.class, "touristAccount response received");
					YLTouristAccountResponedEntity resp = YLJSONUtil.fromJson(
							res, YLTouristAccountResponedEntity.class);

					if (resp.getErrorcode().equals("1")) {//账号注册返回成功
						callback.success(resp.getAccount(),"" ,resp.getPassword(),"","");
					} else {
						callback.failed(resp.getErrordesc(),"");
					}
				}
			}

			@Override
			public void onFailure(Request request, Exception exception) {
				String responeString = String.valueOf(exception);
				YLLog.i(YLLoginModel.class,"游客没网络:" + responeString);
				// A timeout gets the timeout message; any other exception gets the network
				// message.
				callback.failed(exception instanceof SocketTimeoutException ? "链接超时，请稍候重试" : "您的网络异常，请检查网络","");
			}

			@Override
			public void onError(Response response, int code, Exception exception) {
				// Unlike the login paths, this method never hides the activity indicator.
				callback.failed("网络异常","");
			}
		});
	}



/*
* 手机号验证码注册
* */
	public void getAuthCode(final FreeModelCallBack callBack , final String phoneNum , String authCode) {
		// Posts the phone number, the user-entered code and action "register" to the URL stored
		// under "checkAuthCode", along with device and app identifiers and a fixed signId of "1".
		YLLog.i(getClass() , "phoneNum:  " + phoneNum);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone" , phoneNum);
		params.put("action",  "register");
		params.put("authcode",  authCode);
		params.put("mac", YLUtil.getUUID(activity));
		params.put("channelid", YLSPUtil.getSPString(activity, "channelid"));
		params.put("platfrom_id", YLSPUtil.getSPString(activity, "platformid"));
		params.put("app_id", YLSPUtil.getSPString(activity, "appid"));
		params.put("signId", "1");
		params.put("id", YLUtil.getPhoneID(activity));

		YLLog.i(getClass() , "checkauthcode " +    YLSPUtil.getSPString(activity, "checkAuthCode"));
		YLOkHttpHelper.getInstance().post(
				YLSPUtil.getSPString(activity, "checkAuthCode"), params,
				new YLSimpleCallback(activity) {
					@Override
					public void onSuccess(Response response, Object result) {
						if(result instanceof String) {
							String res =  result.toString();
							YLLog.i(YLPhoneNumRegisterModel.class, "获取手机验证码返回");
							YLPhoneRegisterResponedEntity resp = YLJSONUtil.fromJson(
									res, YLPhoneRegisterResponedEntity.class);
							if (resp.getErrorcode().equals("1")) {// 账号注册返回成功
								// The phone number and token stored here come from the server
								// response, not from the phoneNum argument.
								YLSPUtil.putSPString(activity, "phoneNumber", resp.getPhoneNum().trim());
								YLSPUtil.putSPString(activity, "token_access", resp.getToken().trim());
								YLSPUtil.putSPString(activity,"account",resp.getPhoneNum().trim());
								//将手机号添加到登录列表
								YLUserLocalData.setPhoneList(activity,resp.getPhoneNum().trim(),resp.getToken().trim());

								// The callback receives the phone number as both account and
								// phone, and the token in the password position, followed by the
								// raw body and the server description.
								callBack.success(resp.getPhoneNum().trim(), resp.getPhoneNum().trim(), resp.getToken().trim(), res, resp.getErrordesc());
							}else{
								// Failure passes an empty body here, whereas the login paths pass
								// the raw response.
								callBack.failed(resp.getErrordesc(), "");
							}
						}
					}

					@Override
					public void onError(Response response, int code, Exception exception) {
						callBack.failed("网络异常", "");
					}

					@Override
					public void onFailure(Request request, Exception exception) {
						// Unknown-host and timeout failures show a toast; other failures and error
						// responses go to callBack.failed.
						if (exception instanceof UnknownHostException) {
							YLUtil.showToast(activity, "您的网络异常，请检查网络", Toast.LENGTH_SHORT);
						} else if (exception instanceof SocketTimeoutException) {
							YLUtil.showToast(activity, "链接超时，请稍候重试", Toast.LENGTH_SHORT);
						} else {
							callBack.failed("您的网络异常，请检查网络", "");
						}
					}
				});
	}

}
