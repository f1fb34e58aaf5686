/*
 * Holds int status codes in two groups: small values for SDK init, login, logout, account
 * switching and phone binding, and four-digit values for payment results.
 */
package com.garrovio.freesdk.callback;

/**
 * Abstract and holding only static final ints, which are compile-time constants copied into
 * calling classes, so changing a value needs those classes recompiled; values are not in
 * declaration order, e.g. LOGIN_CANCEL (11) follows SUCCESS (20).
 */
public abstract class FreeCallbackCode {
	/**
	 * 错误
	 */
	public static final int ERROR = 0;
	/**
	 * 初始化sdk成功
	 */
	public static final int INIT_SUCCESS = 1;
	/**
	 * 初始化sdk失败
	 */
	public static final int INIT_FAILURE = 2;
	/**
	 * 登录成功
	 */
	public static final int LOGIN_SUCCESS = 3;
	/**
	 * 登录失败
	 */
	public static final int LOGIN_FAILURE = 4;
	/**
	 * 打开充值界面
	 */
	public static final int WEB_PAY = 5;
	/**
	 * 调用第三方SDK充值
	 */
	public static final int RQF_PAY = 6;
	/**
	 * 注销成功
	 */
	public static final int LOGOUT_SUCCESS = 7;
	/**
	 * 注销失败
	 */
	public static final int LOGOUT_FAILURE = 8;
	/**
	 * 切换账号成功
	 */
	public static final int SWITCH_SUCCESS = 9;
	/**
	 * 成功
	 */
	public static final int SUCCESS = 20;
	/**
	 * 取消登录
	 */
	public static final int LOGIN_CANCEL = 11;

	/**************************************** 支付回调返回参数 ***********************************************************************/
	/**
	 * 支付成功
	 */
	public static final int PAY_SUCCESS = 9000;
	/**
	 * 支付失败
	 */
	public static final int PAY_FAIL = 4000;
	/**
	 * 取消支付
	 */
	public static final int PAY_CANCEL = 6001;
	/**
	 * 网络连接错误
	 */
	public static final int NET_ERROR = 6002;
	/**
	 * 支付进行中
	 */
	public static final int PAY_PROGRESS = 8000;

	/**
	 * 绑定手机号码
	 */
	public static final int BOUND_PHONE = 12;
	/**
	 * 手机号绑定失败
	 */
	public static final int BOUND_PHONE_FAILD = 13;

}
