package com.garrovio.freesdk.entities;

/**
 * Account registration reply: the error pair plus the new account, its password and token.
 */
public class YLNormalRegisterResponedEntity {

	private String errorcode;
	private String errordesc;
	private String account;
	private String password;
	private String token;

	public String getErrorcode() {
		return errorcode;
	}

	public String getErrordesc() {
		return errordesc;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	public String getToken() {
		return token;
	}
}
