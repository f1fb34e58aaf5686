/*
 * Read-only response holding error code, description, token and phone number as strings, each null
 * unless set by reflection.
 */
package com.garrovio.freesdk.entities;

/**
 * 手机获取验证码
 *
 */
public class YLPhoneRegisterResponedEntity {
	private String errorcode;
	private String errordesc;
	private String token;
	private String phoneNum;


	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

	public String getToken() {
		return token;
	}

	public String getPhoneNum() {
		return phoneNum;
	}
}
