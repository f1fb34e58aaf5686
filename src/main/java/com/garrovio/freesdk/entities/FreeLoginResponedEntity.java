/*
 * Read-only login result: error code, description, account, phone, token and its expiry, all
 * strings; with no setters, fields stay null unless reflection fills them.
 */
package com.garrovio.freesdk.entities;

public class FreeLoginResponedEntity {

	private String errorcode;
	private String errordesc;
	private String phone;
	public String getErrorcode() {
		return errorcode;
	}
	public String getErrordesc() {
		return errordesc;
	}
	public String getToken() {
		return token;
	}
	public String getAccount() {
		return account;
	}
	public String getToken_expire() {
		return token_expire;
	}
	public String getPhone() {
		return phone;
	}
	private String token;
	private String account;
	private String token_expire;
}
