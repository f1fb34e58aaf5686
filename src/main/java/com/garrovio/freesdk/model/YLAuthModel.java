/*
 * Sends a GET request with the account, card id, role name, device UUID, and the app id and
 * channel id stored in shared preferences. The URL is read from preferences under "anti_mystery".
 * The response body is parsed into a YLAuthEntity, and its error code decides which
 * FreeModelCallBack method is called; network problems always end in failed.
 */
package com.garrovio.freesdk.model;

import android.content.Context;

import com.garrovio.freesdk.callback.FreeModelCallBack;
import com.garrovio.freesdk.entities.YLAuthEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class YLAuthModel{

	public void auth(final FreeModelCallBack callBack, final Context context, String account,
			String cardId, String rolename) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app_id", YLSPUtil.getSPString(context, "appid"));
		params.put("account", account);
		params.put("card_id", cardId);
		params.put("rolename", rolename);
		params.put("mac", YLUtil.getUUID(context));
		params.put("channelid", YLSPUtil.getSPString(context, "channelid"));

		YLOkHttpHelper.getInstance().get(
				YLSPUtil.getSPString(context, "anti_mystery"), params,
				new YLSimpleCallback(context) {

					@Override
					public void onSuccess(Response response, Object result) {
						String res =  result.toString();

						YLAuthEntity resp = YLJSONUtil.fromJson(res,
								YLAuthEntity.class);

						// Error code 0 reports failure with the server description, and 1 reports
						// success with the raw body and description; any other code calls neither
						// callback method.
						if (resp.getErrorcode()==0) {
							callBack.failed(resp.getErrordesc(), res);
						} else if (resp.getErrorcode() == 1) {
							callBack.success("", "", "", res,
									resp.getErrordesc());
						}
					}

					@Override
					public void onFailure(Request request, Exception e) {
						// Exceptions other than unknown host or timeout reach failed with an empty
						// message.
						String msg = "";
						if (e instanceof UnknownHostException) {
							msg = "您的网络异常，请检查网络";
						} else if (e instanceof SocketTimeoutException) {
							msg = "链接超时，请稍候重试";
						}
						callBack.failed(msg, "");
					}

					@Override
					public void onError(Response response, int respCode,
							Exception e) {
						callBack.failed("网络异常", "");
					}
				});
	}
}
