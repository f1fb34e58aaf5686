/*
 * Reports whether a login took place, plus an extension string.
 */
package com.garrovio.freesdk.callback;

/**
 * 打开的登录界面 回调
 *
 */
public interface FreeRegisterCallback {
	void onResult(boolean isLogin, String extension);
}
