/*
 * Signs a user in with an account and password, or creates a one-key tourist account. Each flow
 * posts to an endpoint read from preferences and, on errorcode "1", stores the credentials in the
 * YLUser singleton, shared preferences and the local user list before calling the
 * FreeModelCallBack. Both flows use the Activity held from construction for preferences, the
 * device id and the indicator. The file helpers append text to a file after first creating its
 * directory and the file itself: writeTxtToFile calls makeFilePath, which calls makeRootDirectory.
 */
package com.garrovio.freesdk.model;

import android.app.Activity;
import android.util.Log;

import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.entities.FreeLoginResponedEntity;
import com.garrovio.freesdk.entities.YLTouristAccountResponedEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class YLYoukeLoginModel {
	private Activity activity;
	private static final String TAG = YLYoukeLoginModel.class
			.getSimpleName() + ":";

	public YLYoukeLoginModel(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 登录
	 */
	public void login(final FreeModelCallBack callBack, final String username,
                      final String password) {
		// The login posts account, password and channelid to the URL stored under "loginAction".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", username);
		params.put("password", password);// 密码
		params.put("channelid", YLSPUtil.getSPString(activity, "channelid"));
		YLOkHttpHelper.getInstance().post(
				YLSPUtil.getSPString(activity, "loginAction"), params,
				new YLSimpleCallback(activity) {
					@Override
					public void onSuccess(Response response, Object t) {
						String head=response.toString();
						// the body carries the session token, so only the response line is logged
						YLLog.i(YLYoukeLoginModel.class, "okhttp:"+head);
						if (t instanceof String) {
							String data = t.toString();
							FreeLoginResponedEntity entity = YLJSONUtil
									.fromJson(data,
											FreeLoginResponedEntity.class);
							// The account is trimmed everywhere, but YLUser keeps the untrimmed
							// password while the user list and callback get the trimmed one. For
							// example, password " ab " is stored as " ab " in YLUser and as "ab"
							// elsewhere.
							if (entity.getErrorcode().equals("1")) {
								YLUser.getInstance().setAccount(username.trim());
								YLSPUtil.putSPString(activity,"account",username.trim());
								YLUser.getInstance().setPassword(password);
								// The token and its expiry come from the server response and are
								// held on YLUser for later requests.
								YLUser.getInstance().setToken(
										entity.getToken());
								YLUser.getInstance().setToken_expire(
										entity.getToken_expire());
								YLUserLocalData.setUserList(activity,
										username.trim(), password.trim());
								// The raw response JSON is passed as the fourth argument, so the
								// caller can read fields beyond phone.
								callBack.success(username.trim(),
										entity.getPhone(), password.trim(),
										data,
										"");
							} else {
								// Failure also hands back the raw JSON along with the server's
								// description.
								callBack.failed(entity.getErrordesc(), data);
							}
							YLUtil.hideActivityIndicator(activity);
						}
					}

					@Override
					public void onError(Response response, int code,
							Exception e) {
						callBack.failed("网络异常", "");
						YLUtil.hideActivityIndicator(activity);
					}

					@Override
					public void onFailure(Request request, Exception e) {
						String err=String.valueOf(e);
						YLLog.i(YLYoukeLoginModel.class, "登录没网络:"+err);
						// Every transport failure here reaches the callback. Timeouts get their
						// own message, and all other exceptions get the network-error message.
						if (e instanceof UnknownHostException) {
							callBack.failed("您的网络异常，请检查网络",
									"");
						} else if (e instanceof SocketTimeoutException) {
							callBack.failed("链接超时，请稍候重试",
									"");
						} else {
							callBack.failed("您的网络异常，请检查网络", "");
						}
						YLUtil.hideActivityIndicator(activity);
					}
				});
	}
	

	/**
	 * 游客
	 */
	public void touristAccount(final FreeModelCallBack callBack) {
		// The tourist account is requested with the device id sent as "mac", plus channel,
		// platform and app ids from preferences, posted to the URL stored under "onekeyRegister".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mac", YLUtil.getUUID(activity));
		params.put("channelid", YLSPUtil.getSPString(activity, "channelid"));
		params.put("platfrom_id", YLSPUtil.getSPString(activity, "platformid"));
		params.put("app_id", YLSPUtil.getSPString(activity, "appid"));

		YLOkHttpHelper.getInstance().post(
				YLSPUtil.getSPString(activity, "onekeyRegister"), params,
				new YLSimpleCallback(activity) {
					@Override
					public void onSuccess(Response response, Object t) {
						if (t instanceof String) {
							String data = t.toString();
							// the response carries the generated password, so it is not logged
							YLLog.i(YLYoukeLoginModel.class, "touristAccount: response received");
							YLTouristAccountResponedEntity entity = YLJSONUtil
									.fromJson(data, YLTouristAccountResponedEntity.class);
							if (entity.getErrorcode().equals("1")) {
								// The server-generated account and password are kept in YLUser, in
								// preferences (the password under "token_access"), in account.txt
								// under the app files directory, and in the local user list.
								YLUser.getInstance().setAccount(
										entity.getAccount().trim());
								YLSPUtil.putSPString(activity,"account",entity.getAccount().trim());
								YLSPUtil.putSPString(activity,"token_access",entity.getPassword().trim());
								YLUtil.writeFile(activity.getFilesDir().getAbsolutePath()+"/account.txt",
										"\nusername:" + entity.getAccount().trim()
												+ "\npassword:" + entity.getPassword());
								YLUser.getInstance().setPassword(
										entity.getPassword());
								// The YLUser token is set to the generated password.
								YLUser.getInstance().setToken(entity.getPassword());
								YLUserLocalData
										.setUserList(activity,entity.getAccount(), entity.getPassword());
								callBack.success(entity.getAccount(),
										"", entity.getPassword(), "",
										"");
							} else {
								callBack.failed(entity.getErrordesc(), "");
							}
						}
					}

					@Override
					public void onError(Response response, int code,
							Exception e) {
						callBack.failed("网络异常", "");
					}

					@Override
					public void onFailure(Request request, Exception e) {
						String err=String.valueOf(e);
						YLLog.i(YLYoukeLoginModel.class, "游客没网络:"+err);
						// Timeouts get their own message; every other exception, including unknown
						// host, gets the network-error message.
						callBack.failed(e instanceof SocketTimeoutException ? "链接超时，请稍候重试" : "您的网络异常，请检查网络", "");
					}
				});
	}
	/**
	 * Appends strcontent plus "\r\n" to filePath+fileName. The two are concatenated directly, so
	 * filePath must end with a separator, as in "/data/x/" + "log.txt".
	 */
	public void writeTxtToFile(String strcontent, String filePath, String fileName) {
		//生成文件夹之后，再生成文件，不然会出错
		makeFilePath(filePath, fileName);

		String strFilePath = filePath+fileName;
		// 每次写入时，都换行写
		String strContent = strcontent + "\r\n";
		try {
			File file = new File(strFilePath);
			if (!file.exists()) {
				Log.d("TestFile", "Create the file:" + strFilePath);
				// mkdirs also creates missing ancestors, which the single-level mkdir in
				// makeRootDirectory does not.
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// Mode "rwd" writes content through to storage on each write, and seeking to the
			// current length turns every write into an append. getBytes uses the platform default
			// charset.
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			raf.seek(file.length());
			raf.write(strContent.getBytes());
			raf.close();
		} catch (Exception e) {
			Log.e("TestFile", "Error on write File:" + e);
		}
	}
	/**
	 * Creates the directory, then the empty file if it is absent. It returns the File even when
	 * creation failed, and returns null only if constructing the File throws.
	 */
	public  File makeFilePath( String filePath,String fileName) {
		File file =null;
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
	/**
	 * mkdir creates only the last path segment. If the parent is missing, nothing is created and
	 * nothing is logged, because mkdir reports failure by its return value.
	 */
	public static void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
			Log.i("error:", e+"");
		}
	}
}
